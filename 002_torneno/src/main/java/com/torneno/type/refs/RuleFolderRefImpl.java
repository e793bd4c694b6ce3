/*
 * Holds a rule folder reference as an id and uuid, written as XML attributes through JAXB field
 * access. It also acts as a typed value of the rule folder type. The id is returned as a Long for
 * the typed value and as an Integer for the expression type. The datatype is fetched from the
 * shared type service.
 */
package com.torneno.type.refs;

import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.TypeServiceAccessor;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A reference to a ruleFolder by id and uuid, the form in which it is written to XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RuleFolderRefImpl implements RuleFolderRef {
  private static final long serialVersionUID = 1L;

  @XmlAttribute
  private Long id;
  @XmlAttribute
  private String uuid;

  public RuleFolderRefImpl() {}

  public RuleFolderRefImpl(Long id) {
    this.id = id;
  }

  public RuleFolderRefImpl(Long id, String uuid) {
    this.id = id;
    this.uuid = uuid;
  }

  public RuleFolderRefImpl(RuleFolderRef other) {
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
    return new RuleFolderRefImpl(id, uuid);
  }

  @Override
  public Datatype datatype() {
    // Fetches the rule folder datatype from the shared type service on every call, with no caching
    // here.
    return TypeServiceAccessor.typeService().getType(AppianTypeLong.RULE_FOLDER);
  }

  @Override
  public Object toTypedValue_Value() {
    // Returns the id as a Long, with no narrowing, unlike toValue_Value.
    return id;
  }

  @Override
  public Type<Integer> type() {
    return Type.getType(AppianTypeLong.RULE_FOLDER);
  }

  @Override
  public Integer toValue_Value() {
    // A null id yields null. Otherwise intValue keeps the low 32 bits, so 4294967301 becomes 5.
    return id == null ? null : id.intValue();
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof RuleFolderRefImpl)) {
      return false;
    }
    RuleFolderRefImpl other = (RuleFolderRefImpl) o;
    return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(uuid, other.uuid);
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(id, uuid);
  }

  @Override
  public String toString() {
    return "RuleFolderRefImpl[id=" + id + ", uuid=" + uuid + "]";
  }
}
