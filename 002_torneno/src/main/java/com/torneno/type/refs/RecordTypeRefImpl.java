/*
 * Holds a record type reference as an id and uuid, written as XML attributes through JAXB field
 * access. Both fields can be changed in place through setters. A reference can be copied from any
 * ReadOnlyRecordTypeRef, and equality and hashing follow the two fields.
 */
package com.torneno.type.refs;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A reference to a record type by id and uuid, the form in which it is written to XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RecordTypeRefImpl implements RecordTypeRef {
  private static final long serialVersionUID = 1L;

  @XmlAttribute
  private Long id;
  @XmlAttribute
  private String uuid;

  public RecordTypeRefImpl() {}

  public RecordTypeRefImpl(Long id, String uuid) {
    this.id = id;
    this.uuid = uuid;
  }

  public RecordTypeRefImpl(ReadOnlyRecordTypeRef other) {
    // Copies id and uuid from any read-only record type reference. A null argument throws
    // NullPointerException.
    this(other.getId(), other.getUuid());
  }

  @Override
  public Long getId() {
    return id;
  }

  @Override
  public void setId(Long id) {
    // Changing id or uuid changes hashCode. Avoid it while the reference is a member of a
    // hash-based set or the key of a hash-based map.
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
    return new RecordTypeRefImpl(id, uuid);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof RecordTypeRefImpl)) {
      return false;
    }
    RecordTypeRefImpl other = (RecordTypeRefImpl) o;
    return Objects.equals(id, other.id) && Objects.equals(uuid, other.uuid);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, uuid);
  }

  @Override
  public String toString() {
    // Prints without the Impl suffix, for example RecordTypeRef[id=3, uuid=null].
    return "RecordTypeRef[id=" + id + ", uuid=" + uuid + "]";
  }
}
