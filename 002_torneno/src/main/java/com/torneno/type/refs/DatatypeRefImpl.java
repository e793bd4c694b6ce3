/*
 * Holds a datatype reference as an id and uuid, both written as XML attributes through JAXB field
 * access, plus a qualified name kept only in memory. Equality, hashing, toString and build use
 * only the id and uuid. So two references that differ only in qualified name are equal, and a copy
 * made by build has no qualified name.
 */
package com.torneno.type.refs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

/**
 * A reference to a datatype by id and uuid, the form in which it is written to XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DatatypeRefImpl implements DatatypeRef {
  private static final long serialVersionUID = 1L;

  @XmlAttribute
  private Long id;
  @XmlAttribute
  private String uuid;

  /**
   * Because this field is transient, JAXB field access skips it and Java serialization brings it
   * back as null. A reference read from XML therefore has no qualified name.
   */
  private transient QName qname;

  public DatatypeRefImpl() {}

  public DatatypeRefImpl(Long id) {
    this.id = id;
  }

  public DatatypeRefImpl(Long id, String uuid) {
    this.id = id;
    this.uuid = uuid;
  }

  public DatatypeRefImpl(Long id, String uuid, QName qname) {
    this.id = id;
    this.uuid = uuid;
    this.qname = qname;
  }

  public DatatypeRefImpl(DatatypeRef other) {
    // Unlike build, this copies the qualified name too. A null other throws NullPointerException.
    this(other.getId(), other.getUuid(), other.getQName());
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
    return new DatatypeRefImpl(id, uuid);
  }

  /**
   * The qualified name of the referenced data type, when it is known.
   */
  @Override
  public QName getQName() {
    return qname;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof DatatypeRefImpl)) {
      return false;
    }
    DatatypeRefImpl other = (DatatypeRefImpl) o;
    return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(uuid, other.uuid);
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(id, uuid);
  }

  @Override
  public String toString() {
    return "DatatypeRefImpl[id=" + id + ", uuid=" + uuid + "]";
  }
}
