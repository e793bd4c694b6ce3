/*
 * Stores the filter's TypedValue operand in its own field behind the setValue and getValue
 * overrides. JAXB binds only annotated members here, so the operand is written through the getter
 * as the last element, after field, operator and valueExpression.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.torneno.suiteapi.type.TypedValue;
import com.google.common.annotations.GwtCompatible;

import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A filter whose operand is a {@link TypedValue}, or an expression that gives one.
 */
@Hidden
@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = Filter.XML_ROOT_ELEMENT)
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = Filter.LOCAL_PART, propOrder = { "field", "operator", "valueExpression",
    "value" })
@XmlAccessorType(XmlAccessType.NONE)
@Preview
@GwtCompatible
public final class TypedValueFilter extends Filter<TypedValue> {
  // No initializer, so the value set by Filter's constructor through setValue is kept.
  private TypedValue value;

  // For XML unmarshalling.
  @SuppressWarnings("unused")
  private TypedValueFilter() {
  }

  protected TypedValueFilter(String field, FilterOperator operator, TypedValue value) {
    super(field, operator, value);
  }

  protected TypedValueFilter(String field, FilterOperator operator, String valueExpression) {
    super(field, operator, valueExpression);
  }

  // @Transient keeps the persistence mapping off this property, while @XmlElement still marshals
  // it.
  @Override
  @Transient
  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  public TypedValue getValue() {
    return value;
  }

  // Stores the value as given, null included, with no check.
  @Override
  protected void setValue(TypedValue value) {
    this.value = value;
  }
}
