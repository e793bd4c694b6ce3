package com.torneno.type.refs;

import com.google.common.base.Function;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A reference to a user by id (the username, or the user's database id) and uuid, the form in which
 * it is written to XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class UserRefImpl implements UserRef {
  /** The username of a user reference. */
  public static final Function<UserRef, String> toUsername = new Function<UserRef, String>() {
    @Override
    public String apply(UserRef user) {
      return user.getUsername();
    }
  };

  @XmlAttribute
  private String id;
  @XmlAttribute
  private String uuid;
  /** The id as it was given (a database id stays a Long); read back from XML, it is the text. */
  @XmlTransient
  private Object givenId;

  public UserRefImpl() {}

  public UserRefImpl(String username) {
    this.id = username;
    this.givenId = username;
  }

  public UserRefImpl(Object id, String uuid) {
    // The id is kept as text so that equals, hashCode and XML see one form; a Long 42 and the
    // String "42" make equal refs.
    this.id = id == null ? null : String.valueOf(id);
    this.givenId = id;
    this.uuid = uuid;
  }

  public UserRefImpl(UserRef other) {
    this(other.getId(), other.getUuid());
  }

  @Override
  public Object getId() {
    // A database id given to a constructor comes back as its Long; after reading from XML, givenId
    // is null and the text comes back. Example: new UserRefImpl(42L, null) gives getId() 42L and
    // getUsername() "42".
    return givenId != null ? givenId : id;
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
    return id;
  }

  @Override
  public Ref<Object, String> build(Object id, String uuid) {
    return new UserRefImpl(id, uuid);
  }

  @Override
  public boolean equals(Object o) {
    // givenId takes no part, so two refs with the same id text and uuid are equal whatever type
    // the id was given in.
    return o instanceof UserRefImpl && Objects.equals(id, ((UserRefImpl) o).id) && Objects.equals(uuid, ((UserRefImpl) o).uuid);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, uuid);
  }

  @Override
  public String toString() {
    return "UserRefImpl[id=" + id + ", uuid=" + uuid + "]";
  }
}
