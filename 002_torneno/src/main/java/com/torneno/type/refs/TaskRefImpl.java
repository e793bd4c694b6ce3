/*
 * Holds a task reference as an id and uuid, written as XML attributes through JAXB field access,
 * with equality based on those values.
 */
package com.torneno.type.refs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A reference to a task by id and uuid, the form in which it is written to XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TaskRefImpl implements TaskRef {
  private static final long serialVersionUID = 1L;

  @XmlAttribute
  private Long id;
  @XmlAttribute
  private String uuid;

  public TaskRefImpl() {}

  public TaskRefImpl(Long id) {
    this.id = id;
  }

  public TaskRefImpl(Long id, String uuid) {
    this.id = id;
    this.uuid = uuid;
  }

  public TaskRefImpl(TaskRef other) {
    // Copies id and uuid from the other reference. A null argument throws NullPointerException.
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
    return new TaskRefImpl(id, uuid);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof TaskRefImpl)) {
      return false;
    }
    TaskRefImpl other = (TaskRefImpl) o;
    // Equal only to a TaskRefImpl with the same id and uuid, where two nulls count as a match.
    // Another TaskRef implementation is not equal.
    return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(uuid, other.uuid);
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(id, uuid);
  }

  @Override
  public String toString() {
    // With only an id set, this prints as TaskRefImpl[id=7, uuid=null].
    return "TaskRefImpl[id=" + id + ", uuid=" + uuid + "]";
  }
}
