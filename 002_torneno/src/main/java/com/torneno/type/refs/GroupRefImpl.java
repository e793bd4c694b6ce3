/*
 * Holds a group reference as an id and uuid, written as XML attributes through JAXB field access.
 * Both fields can also be changed in place through setters, and equality follows their current
 * values.
 */
package com.torneno.type.refs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A reference to a group by id and uuid, the form in which it is written to XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class GroupRefImpl implements GroupRef {
  private static final long serialVersionUID = 1L;

  @XmlAttribute
  private Long id;
  @XmlAttribute
  private String uuid;

  public GroupRefImpl() {}

  public GroupRefImpl(Long id) {
    this.id = id;
  }

  public GroupRefImpl(Long id, String uuid) {
    this.id = id;
    this.uuid = uuid;
  }

  public GroupRefImpl(GroupRef other) {
    this(other.getId(), other.getUuid());
  }

  @Override
  public Long getId() {
    return id;
  }

  @Override
  public String getUuid() {
    return uuid;
  }

  @Override
  public Ref<Long, String> build(Long id, String uuid) {
    // Returns a fresh reference and leaves this one as it is, unlike setId and setUuid.
    return new GroupRefImpl(id, uuid);
  }

  @Override
  public void setId(Long id) {
    // Changing id or uuid changes equals and hashCode. Do not change a reference while it is a
    // member of a hash-based set or the key of a hash-based map.
    this.id = id;
  }

  @Override
  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof GroupRefImpl)) {
      return false;
    }
    GroupRefImpl other = (GroupRefImpl) o;
    return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(uuid, other.uuid);
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(id, uuid);
  }

  @Override
  public String toString() {
    return "GroupRefImpl[id=" + id + ", uuid=" + uuid + "]";
  }
}
