package com.torneno.security.user;

import com.torneno.type.refs.GroupRef;
import com.torneno.type.refs.Ref;

import java.util.Objects;

/**
 * A group as the primary database knows it (table grp): the row that the stored objects refer to,
 * by its id, with the group's uuid in the engine. Its id is the database id.
 */
public class Group implements GroupRef {
  private static final long serialVersionUID = 1L;

  private Long id;
  private String uuid;

  public Group() {
  }

  /**
   * @param id the database id of the group, or null for a group to be stored
   * @param uuid the uuid of the group in the engine
   */
  public Group(Long id, String uuid) {
    this.id = id;
    this.uuid = uuid;
  }

  @Override
  public Long getId() {
    return id;
  }

  @Override
  public void setId(Long id) {
    this.id = id;
  }

  @Override
  public String getUuid() {
    return uuid;
  }

  @Override
  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  @Override
  public Ref<Long, String> build(Long id, String uuid) {
    // Returns a new group and leaves this one unchanged.
    return new Group(id, uuid);
  }

  /**
   * Groups are the same when they have the same database id; groups not stored yet (without id)
   * are the same when they have the same uuid.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Group)) {
      return false;
    }
    Group other = (Group) obj;
    // Group(1, "a") equals Group(1, "b"); Group(null, "a") equals Group(null, "a") but not
    // Group(1, "a").
    return Objects.equals(id, other.getId()) && (id != null || Objects.equals(uuid, other.getUuid()));
  }

  @Override
  public int hashCode() {
    // Agrees with equals. Setting the id changes the hash, so a group put in a hash set before it
    // got an id is not found there afterwards.
    return id != null ? id.hashCode() : Objects.hashCode(uuid);
  }

  @Override
  public String toString() {
    return "Group[id=" + id + ", uuid=" + uuid + "]";
  }
}
