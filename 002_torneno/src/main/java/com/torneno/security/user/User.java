package com.torneno.security.user;

import com.torneno.type.refs.Ref;
import com.torneno.type.refs.UserRef;
import com.torneno.type.refs.UserRefs;

import java.io.Serializable;
import java.util.Objects;

/**
 * A user as the primary database knows it (table usr): the row that the stored objects refer to,
 * by its id, with the user's username and uuid in the engine. Its id is the database id.
 */
public class User implements UserRef, Serializable {
  private static final long serialVersionUID = 1L;

  private Long id;
  private String uuid;
  private String username;

  public User() {
  }

  /**
   * The user with the given database id.
   */
  public User(Long id) {
    // Only the id is set; uuid and username stay null, and equality goes by the id.
    this.id = id;
  }

  /**
   * A new user, to be stored, with the given username.
   */
  public User(String username) {
    // The id stays null, so equality and hash go by the username until an id is set.
    this.username = username;
  }

  /**
   * The user that the reference names by its database id.
   *
   * @throws IllegalArgumentException if the reference's id is not a database id (a Long)
   */
  public User(UserRef ref) {
    // Throws when the reference's id is not a Long, so this suits only references to database
    // rows.
    this.id = UserRefs.selectRdbmsId.apply(ref);
    this.uuid = ref.getUuid();
    this.username = ref.getUsername();
  }

  private User(Long id, String uuid, String username) {
    this.id = id;
    this.uuid = uuid;
    this.username = username;
  }

  @Override
  public Long getId() {
    return id;
  }

  @Override
  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  @Override
  public String getUsername() {
    return username;
  }

  @Override
  public Ref<Object, String> build(Object id, String uuid) {
    // Keeps this user's username. An id that is not a Long throws ClassCastException.
    return new User((Long) id, uuid, username);
  }

  /**
   * Users are the same when they have the same database id; users not stored yet (without id) are
   * the same when they have the same username.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof User)) {
      return false;
    }
    User other = (User) obj;
    // User(1) equals any User with id 1, whatever the username; new User("a") equals new User("a")
    // but not a stored "a" with id 2.
    return Objects.equals(id, other.getId()) && (id != null || Objects.equals(username, other.getUsername()));
  }

  @Override
  public int hashCode() {
    // Agrees with equals: the id's hash once stored, otherwise the username's.
    return id != null ? id.hashCode() : Objects.hashCode(username);
  }

  @Override
  public String toString() {
    return "User[id=" + id + ", uuid=" + uuid + ", username=" + username + "]";
  }
}
