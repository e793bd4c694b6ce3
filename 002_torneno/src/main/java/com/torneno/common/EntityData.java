/*
 * Carries a data store entity reference together with a list of typed values, bound by JAXB to a
 * root element and XML type in a fixed namespace, with entity written before data. Both fields are
 * final and are set only through the constructors.
 */
package com.torneno.common;

import com.torneno.core.type.cdt.EntityDataConstants;
import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.refs.DataStoreEntityRef;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = "entityData")
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = EntityData.LOCAL_PART, propOrder = { "entity", "data" })
@XmlAccessorType(XmlAccessType.FIELD)
@Preview
public class EntityData {

  public static final String LOCAL_PART = "EntityData";

  public static final QName QNAME = EntityDataConstants.QNAME;

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private final DataStoreEntityRef entity;
  // With nillable set, a null list is written as an element marked nil rather than being left out
  // of the XML.
  @XmlElement(namespace = "http://www.appian.com/ae/types/2009", nillable = true)
  private final List<TypedValue> data;

  // JAXB needs a no-argument constructor to create instances, and it starts with entity and data
  // both null.
  protected EntityData() {
    this(null, null);
  }

  public EntityData(final DataStoreEntityRef entity, final List<TypedValue> data) {
    this.entity = entity;
    this.data = data;
  }

  public DataStoreEntityRef getEntity() {
    return entity;
  }

  public List<TypedValue> getData() {
    return data;
  }

  @Override
  public String toString() {
    return "EntityData [entity=" + entity + ", data=" + data + "]";
  }
}
