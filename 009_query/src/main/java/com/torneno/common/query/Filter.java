package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.QName;

/**
 * Appian filter. <p/> A filter represents a condition on a field by which a set of rows is evaluated.
 * That field's value can be bound to a certain value via a given operator. Also, the field can be compared against
 * a range of values (<code>BETWEEN</code>) or a set of values (<code>IN</code>).
 *
 * @see FilterOperator
 */
@Hidden
@XmlAccessorType(XmlAccessType.NONE)
@XmlTransient
@MappedSuperclass
@Preview
@GwtCompatible
public abstract class Filter<T> implements Criteria {

  protected static final String XML_ROOT_ELEMENT = "queryFilter";

  public static final String TABLE_NAME = "filter";

  public static final String LOCAL_PART = "QueryFilter";

  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

  /* ****************
   * Property Fields
   * **************** */
  private Long id;

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private String field;

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private FilterOperator operator;

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private String valueExpression;

  /* *************************
   * Properties and Accessors
   * ************************* */

  @Transient
  public abstract T getValue();

  protected abstract void setValue(T value);

  /**
   * No-arg constructor for assembly stuff
   */
  protected Filter() {
    // nothing
  }

  /**
   * Filter.
   *
   * @param field filter field name
   * @param operator relational operator to use
   * @param valueExpression Appian expression (e.g., tempo formula, record field reference, etc) that determines the value
   */
  protected Filter(String field, FilterOperator operator, String valueExpression) {
    this.field = field;
    this.operator = operator;
    this.valueExpression = valueExpression;
  }

  /**
   * Filter.
   *
   * @param field filter field name
   * @param operator relational operator to use
   * @param value scalar, range list, or list value(s)
   */
  protected Filter(String field, FilterOperator operator, T value) {
    this.field = field;
    this.operator = operator;
    // The abstract setValue runs before this constructor finishes and before subclass field
    // initializers run. A filter built from a value always has a null valueExpression.
    setValue(value);
    this.valueExpression = null;
  }

  @Id
  @GeneratedValue
  @javax.persistence.Column(name = "id")
  @XmlTransient
  private Long getId() {
    return this.id;
  }

  private void setId(Long id) {
    this.id = id;
  }

  /**
   * @return the field name that applies to this Filter
   */
  @javax.persistence.Column(name = "field", nullable = false, length = 255)
  public String getField() {
    return this.field;
  }

  private void setField(String field) {
    this.field = field;
  }

  /**
   * @return operator used for this Filter
   */
  @Transient
  public FilterOperator getOperator() {
    return this.operator;
  }

  @javax.persistence.Column(name = "operator", nullable = false)
  private Byte getOperatorId() {
    // The database stores the operator's byte id, not its name or ordinal. Changing an id in
    // FilterOperator breaks stored rows.
    return (this.operator == null) ? null : this.operator.getId();
  }

  private void setOperatorId(Byte operatorId) {
    // An id with no matching operator leaves the operator null.
    this.operator = (operatorId == null) ? null : FilterOperator.getById(operatorId);
  }

  @javax.persistence.Column(name = "value_expr", nullable = true, length = 32768)
  @Lob
  public String getValueExpression() {
    return valueExpression;
  }

  private void setValueExpression(String valueExpression) {
    this.valueExpression = valueExpression;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("(")
      .append(field)
      .append(" ")
      .append(operator == null ? null : operator.getSymbol());
    // Null-check operators take no argument, so no value is printed.
    if (!(operator == FilterOperator.IS_NULL || operator == FilterOperator.NOT_NULL)) {
      sb.append(" ");
      if (!Strings.isNullOrEmpty(valueExpression)) {
        sb.append("'");
        // An expression is always shown with a leading "=". For example, a+1 prints as '=a+1', and
        // =a+1 is printed unchanged.
        if (!valueExpression.startsWith("=")) {
          sb.append("=");
        }
        sb.append(valueExpression).append("'");
      } else if (getValue() instanceof String) {
        sb.append("\"").append(getValue()).append("\"");
      } else {
        sb.append(getValue());
      }
    }
    sb.append(")");
    return sb.toString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Must agree with equals: null and empty strings hash to 0 because equals treats them as the
    // same.
    result = prime * result + (Strings.isNullOrEmpty(field) ? 0 : field.hashCode());
    result = prime * result + (operator == null ? 0 : operator.hashCode());
    result = prime * result + (Strings.isNullOrEmpty(valueExpression) ? 0 : valueExpression.hashCode());
    result = prime * result + ((getValue() == null) ? 0 : getValue().hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof Filter)) {
      return false;
    }
    Filter rhs = (Filter) obj;
    return (Objects.equal(field, rhs.field) || Strings.isNullOrEmpty(field) && Strings.isNullOrEmpty(rhs.field))
        && Objects.equal(operator, rhs.operator)
        && (Objects.equal(valueExpression, rhs.valueExpression) || Strings.isNullOrEmpty(valueExpression) && Strings.isNullOrEmpty(rhs.valueExpression))
        && Objects.equal(getValue(), rhs.getValue());
  }

  /**
   * Static predicate to check if criteria are equal or if a filter criteria is a part
   * of a criteria.
   */
  private static final class IsPartOfCriteriaPredicate implements Predicate<Filter<?>> {
    private final Criteria c;

    protected IsPartOfCriteriaPredicate(Criteria c) {
      this.c = c;
    }

    @Override
    public boolean apply(Filter<?> f) {
      // A single Filter matches only if it is equal to the criteria.
      if (c instanceof Filter) {
        return f.equals(c);
      }
      else if (c instanceof LogicalExpression) {
        LogicalExpression<?> logicalExpr = (LogicalExpression<?>) c;
        // Only the direct conditions of a top-level AND are searched. Nested expressions and OR
        // are not, so a filter inside an OR never counts as part of the criteria.
        return logicalExpr.getOperator() == LogicalOperator.AND && logicalExpr.getConditions().contains(f);
      }
      else {
        return false;
      }
    }
  }

  /**
   * Helper method from Predicate.
   * Checks whether a criteria is equal to a filter or a criteria has the filter as part of it.
   */
  public static final IsPartOfCriteriaPredicate isPartOfCriteriaPredicate(Criteria c) {
    return new IsPartOfCriteriaPredicate(c);
  }

  /**
   * Determines whether all filters in the iterable are part of the criteria e1 and e2 and e3 ...
   */
  public static <T> boolean containsFilters(Criteria criteria, Iterable<Filter<T>> filters) {
    // An empty filters iterable returns true, because Iterables.all holds for an empty iterable.
    return Iterables.all(filters, isPartOfCriteriaPredicate(criteria));
  }

  /* ************
   * Function(s)
   * ************ */

  private static final class SelectFieldFunction implements Function<Filter<?>, String> {
    @Override
    public String apply(Filter<?> input) {
      return input.getField();
    }
  }

  private static final SelectFieldFunction SELECT_FIELD_FN = new SelectFieldFunction();

  public static Function<Filter<?>, String> selectField() {
    return SELECT_FIELD_FN;
  }

}
