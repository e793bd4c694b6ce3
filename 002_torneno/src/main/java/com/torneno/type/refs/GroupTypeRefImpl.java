/*
 * Holds a group type reference as an id and uuid, written as XML attributes through JAXB field
 * access. It also serves as a typed value of the group type. The id is the value: returned
 * unchanged as a Long for the typed value, and narrowed to an Integer for the expression type. The
 * datatype is looked up in the shared type service.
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
 * A reference to a groupType by id and uuid, the form in which it is written to XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class GroupTypeRefImpl implements GroupTypeRef {
  private static final long serialVersionUID = 1L;

  @XmlAttribute
  private Long id;
  @XmlAttribute
  private String uuid;

  public GroupTypeRefImpl() {}

  public GroupTypeRefImpl(Long id) {
    this.id = id;
  }

  public GroupTypeRefImpl(Long id, String uuid) {
    this.id = id;
    this.uuid = uuid;
  }

  public GroupTypeRefImpl(GroupTypeRef other) {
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
    return new GroupTypeRefImpl(id, uuid);
  }

  @Override
  public Datatype datatype() {
    // Looks up the group type datatype in the shared type service on each call; nothing is stored
    // on this object.
    return TypeServiceAccessor.typeService().getType(AppianTypeLong.GROUP_TYPE);
  }

  @Override
  public Object toTypedValue_Value() {
    // Gives the id as a Long, without the narrowing that toValue_Value applies.
    return id;
  }

  @Override
  public Type<Integer> type() {
    return Type.getType(AppianTypeLong.GROUP_TYPE);
  }

  @Override
  public Integer toValue_Value() {
    // A null id stays null. Otherwise intValue keeps the low 32 bits, so 4294967296 becomes 0.
    return id == null ? null : id.intValue();
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof GroupTypeRefImpl)) {
      return false;
    }
    GroupTypeRefImpl other = (GroupTypeRefImpl) o;
    return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(uuid, other.uuid);
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(id, uuid);
  }

  @Override
  public String toString() {
    return "GroupTypeRefImpl[id=" + id + ", uuid=" + uuid + "]";
  }
}
