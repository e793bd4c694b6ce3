/*
 * Holds a task report reference as a Long id and a String uuid, which JAXB writes as XML
 * attributes taken from the fields. The copy constructor and build both create the reference
 * through the two-argument constructor. Equality and hashing use both fields, so a reference known
 * only by id never equals one that also carries its uuid.
 */
package com.torneno.uicontainer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import com.torneno.type.refs.Ref;

/**
 * A reference to a task report by id and uuid, the form in which it is written to XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TaskReportRefImpl implements TaskReportRef {
  private static final long serialVersionUID = 1L;

  @XmlAttribute
  private Long id;
  @XmlAttribute
  private String uuid;

  /**
   * JAXB needs this no-argument constructor to create the object before it fills the attributes,
   * which leaves both fields null until then.
   */
  public TaskReportRefImpl() {}

  public TaskReportRefImpl(Long id, String uuid) {
    this.id = id;
    this.uuid = uuid;
  }

  public TaskReportRefImpl(TaskReportRef other) {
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
    return new TaskReportRefImpl(id, uuid);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof TaskReportRefImpl)) {
      return false;
    }
    TaskReportRefImpl other = (TaskReportRefImpl) o;
    // Only another TaskReportRefImpl can match, never another TaskReportRef implementation with
    // the same values.
    return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(uuid, other.uuid);
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(id, uuid);
  }

  @Override
  public String toString() {
    return "TaskReportRefImpl[id=" + id + ", uuid=" + uuid + "]";
  }
}
