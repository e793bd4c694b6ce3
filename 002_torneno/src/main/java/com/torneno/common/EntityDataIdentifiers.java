/*
 * Pairs a data store entity reference with a list of typed values, bound by JAXB with entity
 * written before identifiers in a fixed namespace. Callers can pass either a whole list, which is
 * stored as given, or one value, which is wrapped in a new one-element list. The getters return
 * whatever reference was stored.
 */
package com.torneno.common;

import com.torneno.core.type.cdt.EntityDataIdentifiersConstants;
import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.refs.DataStoreEntityRef;
import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = "entityDataIdentifiers")
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = EntityDataIdentifiers.LOCAL_PART, propOrder = { "entity", "identifiers" })
@XmlAccessorType(XmlAccessType.FIELD)
@Preview
public class EntityDataIdentifiers {

  public static final String LOCAL_PART = "EntityDataIdentifiers";

  public static final QName QNAME = EntityDataIdentifiersConstants.QNAME;

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private final DataStoreEntityRef entity;
  // With nillable set, a null list is written as an element marked nil rather than being omitted.
  @XmlElement(namespace = "http://www.appian.com/ae/types/2009", nillable = true)
  private final List<TypedValue> identifiers;

  protected EntityDataIdentifiers() {
    // The casts select the list overload, because a bare null in the second position would match
    // both the list and the single-value constructor and fail to compile as ambiguous.
    this((DataStoreEntityRef) null, (List<TypedValue>) null);
  }

  public EntityDataIdentifiers(final DataStoreEntityRef entity, final List<TypedValue> identifiers) {
    this.entity = entity;
    this.identifiers = identifiers;
  }

  public EntityDataIdentifiers(final DataStoreEntityRef entity, final TypedValue identifiers) {
    this.entity = entity;
    // The single value goes into a new mutable ArrayList, so a null argument gives a list holding
    // one null element, not a null list.
    this.identifiers = Lists.newArrayList(new TypedValue[] { identifiers });
  }

  public DataStoreEntityRef getEntity() {
    return entity;
  }

  public List<TypedValue> getIdentifiers() {
    return identifiers;
  }

  @Override
  public String toString() {
    return "EntityDataIdentifiers [entity=" + entity + ", identifiers=" + identifiers + "]";
  }
}
