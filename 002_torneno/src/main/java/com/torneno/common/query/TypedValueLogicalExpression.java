/*
 * Gives LogicalExpression a concrete list of conditions whose XML elements name their classes, so
 * a tree of nested expressions, filters and searches can be written and read back. The superclass
 * keeps the operator and does equality, hashing and the string form through the getConditions and
 * setConditions here.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.torneno.suiteapi.type.TypedValue;
import com.google.common.annotations.GwtCompatible;
import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * A logical expression whose conditions are typed value filters, typed value logical expressions
 * or searches.
 */
@Hidden
@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = "logicalExpression")
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = "LogicalExpression", propOrder = { "operator", "conditions" })
@XmlAccessorType(XmlAccessType.NONE)
@XmlSeeAlso(TypedValueFilter.class)
@Preview
@GwtCompatible
public final class TypedValueLogicalExpression extends LogicalExpression<TypedValue> {
  private List<Criteria> conditions;

  @SuppressWarnings("unused")
  private TypedValueLogicalExpression() {
  }

  // Wraps the arguments in a list; the superclass copies it again, so later changes to the array
  // do not reach the expression.
  protected TypedValueLogicalExpression(LogicalOperator operator, Criteria... conditions) {
    this(operator, Lists.newArrayList(conditions));
  }

  protected TypedValueLogicalExpression(LogicalOperator operator, List<? extends Criteria> conditions) {
    super(operator, conditions);
  }

  @Override
  @XmlElements({
    // The element name picks the class: an AND of a filter and a nested OR is written as a
    // logicalExpression holding a filter element and a logicalExpression element.
    @XmlElement(name = "logicalExpression", namespace = "http://www.appian.com/ae/types/2009", type = TypedValueLogicalExpression.class, required = true),
    @XmlElement(name = "filter", namespace = "http://www.appian.com/ae/types/2009", type = TypedValueFilter.class, required = true),
    @XmlElement(name = "search", namespace = "http://www.appian.com/ae/types/2009", type = Search.class, required = true)
    })
  public List<Criteria> getConditions() {
    return conditions;
  }

  @Override
  protected void setConditions(List<Criteria> conditions) {
    this.conditions = conditions;
  }
}
