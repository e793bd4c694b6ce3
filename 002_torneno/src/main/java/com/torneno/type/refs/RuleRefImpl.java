/*
 * Holds a rule reference as an id and uuid, written as XML attributes through JAXB field access,
 * with equality based on those values.
 */
package com.torneno.type.refs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A reference to a rule by id and uuid, the form in which it is written to XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RuleRefImpl implements RuleRef {
  private static final long serialVersionUID = 1L;

  @XmlAttribute
  private Long id;
  @XmlAttribute
  private String uuid;

  public RuleRefImpl() {}

  public RuleRefImpl(Long id) {
    this.id = id;
  }

  public RuleRefImpl(Long id, String uuid) {
    this.id = id;
    this.uuid = uuid;
  }

  public RuleRefImpl(RuleRef other) {
    // Copies only the id and uuid. A null other throws NullPointerException.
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
    return new RuleRefImpl(id, uuid);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof RuleRefImpl)) {
      return false;
    }
    RuleRefImpl other = (RuleRefImpl) o;
    // Equal only to a RuleRefImpl whose id and uuid both match, where two nulls count as a match.
    // Another RuleRef implementation with the same values is not equal.
    return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(uuid, other.uuid);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares.
    return java.util.Objects.hash(id, uuid);
  }

  @Override
  public String toString() {
    return "RuleRefImpl[id=" + id + ", uuid=" + uuid + "]";
  }
}
