package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.QName;

/**
 * Conditions combined by a {@link LogicalOperator}. Subclasses hold the list of conditions, so
 * that their JAXB annotations can name the concrete condition types.
 */
@Hidden
@XmlAccessorType(XmlAccessType.NONE)
@XmlTransient
@Preview
@GwtCompatible
public abstract class LogicalExpression<T> implements Criteria {

  /**
   * LOCAL_PART and QNAME name this type in XML; subclasses bind under their own names.
   */
  public static final String LOCAL_PART = "LogicalExpression";
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009", required = true)
  private LogicalOperator operator;

  /**
   * For XML binding.
   */
  protected LogicalExpression() {
  }

  /**
   * The conditions are copied into a new list. setConditions runs before subclass field
   * initializers, so subclasses must not initialize their conditions field.
   */
  protected LogicalExpression(LogicalOperator operator, List<? extends Criteria> conditions) {
    this.operator = operator;
    // A null list becomes an empty one, so an expression built through this constructor starts
    // with a list, never null.
    setConditions(conditions == null ? Lists.<Criteria>newArrayList() : Lists.<Criteria>newArrayList(conditions));
  }

  public LogicalOperator getOperator() {
    return operator;
  }

  public abstract List<Criteria> getConditions();

  protected abstract void setConditions(List<Criteria> conditions);

  @Override
  public String toString() {
    // Swaps the list's outer brackets for parentheses: AND over conditions a and b prints "AND(a,
    // b)"; null conditions print "ANDnull".
    return operator + String.valueOf(getConditions()).replaceFirst("^\\[", "(").replaceFirst("\\]$", ")");
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(operator, getConditions());
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof LogicalExpression)) {
      return false;
    }
    LogicalExpression<?> rhs = (LogicalExpression<?>) obj;
    // Enum constants compare by identity. Any two LogicalExpression subclasses with the same
    // operator and equal conditions are equal, in line with hashCode.
    return operator == rhs.operator && Objects.equal(getConditions(), rhs.getConditions());
  }
}
