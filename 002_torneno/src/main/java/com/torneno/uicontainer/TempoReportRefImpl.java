/*
 * Holds a Tempo report reference as a Long id and a String uuid, which JAXB writes as XML
 * attributes straight from the fields. The copy constructor and build both end in the two-argument
 * constructor. Equality and hashing combine both fields, so id 7 with a null uuid differs from id
 * 7 with any uuid.
 */
package com.torneno.uicontainer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import com.torneno.type.refs.Ref;

/**
 * A reference to a Tempo report by id and uuid, the form in which it is written to XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TempoReportRefImpl implements TempoReportRef {
  private static final long serialVersionUID = 1L;

  @XmlAttribute
  private Long id;
  @XmlAttribute
  private String uuid;

  /**
   * Used by JAXB, which creates the object empty and then sets id and uuid from the XML
   * attributes.
   */
  public TempoReportRefImpl() {}

  public TempoReportRefImpl(Long id, String uuid) {
    this.id = id;
    this.uuid = uuid;
  }

  public TempoReportRefImpl(TempoReportRef other) {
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
    return new TempoReportRefImpl(id, uuid);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof TempoReportRefImpl)) {
      return false;
    }
    TempoReportRefImpl other = (TempoReportRefImpl) o;
    // The instanceof test limits matches to TempoReportRefImpl, so another TempoReportRef
    // implementation with the same values is not equal.
    return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(uuid, other.uuid);
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(id, uuid);
  }

  @Override
  public String toString() {
    return "TempoReportRefImpl[id=" + id + ", uuid=" + uuid + "]";
  }
}
