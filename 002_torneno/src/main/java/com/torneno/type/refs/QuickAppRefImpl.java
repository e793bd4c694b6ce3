/*
 * Holds a quick app reference as an id and uuid, written as XML attributes through JAXB field
 * access, compared by those values.
 */
package com.torneno.type.refs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A reference to a quickApp by id and uuid, the form in which it is written to XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class QuickAppRefImpl implements QuickAppRef {
  private static final long serialVersionUID = 1L;

  @XmlAttribute
  private Long id;
  @XmlAttribute
  private String uuid;

  public QuickAppRefImpl() {}

  public QuickAppRefImpl(Long id) {
    this.id = id;
  }

  public QuickAppRefImpl(Long id, String uuid) {
    this.id = id;
    this.uuid = uuid;
  }

  public QuickAppRefImpl(QuickAppRef other) {
    // Takes id and uuid from the other reference. A null argument throws NullPointerException.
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
    return new QuickAppRefImpl(id, uuid);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof QuickAppRefImpl)) {
      return false;
    }
    QuickAppRefImpl other = (QuickAppRefImpl) o;
    // True only for a QuickAppRefImpl whose id and uuid both match, where two nulls count as
    // equal. A different QuickAppRef implementation is not equal.
    return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(uuid, other.uuid);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, keeping hashing consistent with equality.
    return java.util.Objects.hash(id, uuid);
  }

  @Override
  public String toString() {
    return "QuickAppRefImpl[id=" + id + ", uuid=" + uuid + "]";
  }
}
