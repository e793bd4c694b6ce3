/*
 * Defines a Filter whose literal value is a plain Object. It is bound to XML in the order field,
 * operator, valueExpression, value.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;

import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A generic filter that can be applied to a filter field name that
 * returns an Object.
 */
@Hidden
@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = Filter.XML_ROOT_ELEMENT)
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = Filter.LOCAL_PART, propOrder = { "field", "operator", "valueExpression",
    "value" })
@XmlAccessorType(XmlAccessType.NONE)
@Preview
@GwtCompatible
public final class GenericFilter extends Filter<Object> {
  // This field must have no initializer, because initializers run after Filter's constructor and
  // would overwrite what setValue stored.
  private Object value;

  // No-arg constructor for reflective instantiation when XML is read.
  @SuppressWarnings("unused")
  private GenericFilter() {
  }

  // The class is final, so only code in this package can call this constructor.
  protected GenericFilter(String field, FilterOperator operator, Object value) {
    super(field, operator, value);
  }

  @Override
  @Transient
  @XmlElement(type = Object.class, namespace = "http://www.appian.com/ae/types/2009")
  public Object getValue() {
    return value;
  }

  @Override
  protected void setValue(Object value) {
    // Filter's literal constructor calls this during construction.
    this.value = value;
  }
}
