/*
 * Defines a logical expression over a list of Criteria conditions joined by a LogicalOperator. In
 * XML, each condition is one of three element names, each mapped to its own class, so expressions
 * can nest filters, searches and further expressions. Filter's containment predicate and
 * GenericFacetOption both build or inspect this type through its conditions list.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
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
 * A generic logical expression where a component criteria
 * can be a generic filter, generic logical expression, or a general
 * search. 
 */
@Hidden
@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = "logicalExpression")
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = "LogicalExpression", propOrder = { "operator", "conditions" })
@XmlAccessorType(XmlAccessType.NONE)
@XmlSeeAlso(GenericFilter.class)
@Preview
@GwtCompatible
public final class GenericLogicalExpression extends LogicalExpression<Object> {
  // Written through setConditions; the getter exposes this list for XML binding.
  private List<Criteria> conditions;

  // No-arg constructor for reflective instantiation when XML is read.
  @SuppressWarnings("unused")
  private GenericLogicalExpression() {
  }

  protected GenericLogicalExpression(LogicalOperator operator, Criteria... conditions) {
    // Lists.newArrayList copies the varargs into a new list, so later changes to the caller's
    // array do not reach it.
    this(operator, Lists.newArrayList(conditions));
  }

  protected GenericLogicalExpression(LogicalOperator operator, List<? extends Criteria> conditions) {
    super(operator, conditions);
  }

  @Override
  @XmlElements({ 
    @XmlElement(name = "logicalExpression", namespace = "http://www.appian.com/ae/types/2009", type = GenericLogicalExpression.class, required = true),
    @XmlElement(name = "filter", namespace = "http://www.appian.com/ae/types/2009", type = GenericFilter.class, required = true),
    @XmlElement(name = "search", namespace = "http://www.appian.com/ae/types/2009", type = Search.class, required = true) 
    })
  public List<Criteria> getConditions() {
    return conditions;
  }

  @Override
  protected void setConditions(List<Criteria> conditions) {
    // Stores the list as given, with no copy.
    this.conditions = conditions;
  }
}
