/*
 * Holds a web API reference as a Long id and a String uuid, which JAXB reads and writes as XML
 * attributes directly from the fields. The copy constructor and build both go through the
 * two-argument constructor. Equality and hashing use both fields, so a reference with id 5 and no
 * uuid does not equal one with id 5 and a uuid.
 */
package com.torneno.type.refs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A reference to a web API by id and uuid, the form in which it is written to XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class WebApiRefImpl implements WebApiRef {
  private static final long serialVersionUID = 1L;

  @XmlAttribute
  private Long id;
  @XmlAttribute
  private String uuid;

  public WebApiRefImpl() {}

  /**
   * Leaves uuid null, so the result equals only references whose uuid is also null.
   */
  public WebApiRefImpl(Long id) {
    this.id = id;
  }

  public WebApiRefImpl(Long id, String uuid) {
    this.id = id;
    this.uuid = uuid;
  }

  public WebApiRefImpl(WebApiRef other) {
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
    return new WebApiRefImpl(id, uuid);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof WebApiRefImpl)) {
      return false;
    }
    WebApiRefImpl other = (WebApiRefImpl) o;
    // Objects.equals treats two null ids, or two null uuids, as matching.
    return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(uuid, other.uuid);
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(id, uuid);
  }

  @Override
  public String toString() {
    return "WebApiRefImpl[id=" + id + ", uuid=" + uuid + "]";
  }
}
