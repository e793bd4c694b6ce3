/*
 * Serializable reference to a data store entity, held as a String id and a uuid and written to XML
 * as attributes through field access. The id passes unchanged into both the typed-value form and
 * the portable value form. Equality, hashing and toString use both fields.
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
 * A reference to a dataStoreEntity by id and uuid, the form in which it is written to XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DataStoreEntityRefImpl implements DataStoreEntityRef {
  private static final long serialVersionUID = 1L;

  @XmlAttribute
  private String id;
  @XmlAttribute
  private String uuid;

  /**
   * JAXB needs this no-argument constructor to fill the fields when reading XML.
   */
  public DataStoreEntityRefImpl() {}

  public DataStoreEntityRefImpl(String id) {
    this.id = id;
  }

  public DataStoreEntityRefImpl(String id, String uuid) {
    this.id = id;
    this.uuid = uuid;
  }

  public DataStoreEntityRefImpl(DataStoreEntityRef other) {
    this(other.getId(), other.getUuid());
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getUuid() {
    return uuid;
  }

  @Override
  public Ref<String, String> build(String id, String uuid) {
    // Makes a new ref of this same class from the given pair and leaves this instance unchanged.
    return new DataStoreEntityRefImpl(id, uuid);
  }

  @Override
  public Datatype datatype() {
    // Looks up the entity data type from the global type service on every call.
    return TypeServiceAccessor.typeService().getType(AppianTypeLong.DATA_STORE_ENTITY);
  }

  @Override
  public Object toTypedValue_Value() {
    return id;
  }

  @Override
  public Type<String> type() {
    return Type.getType(AppianTypeLong.DATA_STORE_ENTITY);
  }

  @Override
  public String toValue_Value() {
    return id;
  }

  @Override
  public boolean equals(Object o) {
    // Requires the same class and a matching id and uuid; hashCode hashes the same two fields so
    // the two methods stay consistent.
    if (!(o instanceof DataStoreEntityRefImpl)) {
      return false;
    }
    DataStoreEntityRefImpl other = (DataStoreEntityRefImpl) o;
    return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(uuid, other.uuid);
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(id, uuid);
  }

  @Override
  public String toString() {
    return "DataStoreEntityRefImpl[id=" + id + ", uuid=" + uuid + "]";
  }
}
