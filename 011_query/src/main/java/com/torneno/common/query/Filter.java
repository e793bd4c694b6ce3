/*
 * Defines an abstract query filter that pairs a field name and an operator with either a literal
 * typed value or a value expression string. Subclasses store the literal through getValue and
 * setValue. JPA maps the filter through its getters, with the operator stored as a byte id that
 * getOperatorId and setOperatorId convert in both directions. JAXB writes only the annotated
 * field, operator and valueExpression fields. equals and hashCode compare all four parts and treat
 * null and empty strings as the same. Static helpers supply a Guava predicate that checks whether
 * a filter is part of a criteria, and a function that reads a filter's field name.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.QName;

/**
 * Defines a filter that can be applied to a query. A query filter is constructed by
 * entering a field name, operator, and value. A valueExpression may be optionally
 * entered instead.
 * <p>
 * <strong>Examples</strong>
 * <ul>
 * <li>{fieldValue} "=" {value}</li>
 * <li>{fieldValue} "not in" {value}</li>
 * </ul>
 */
@Hidden
@MappedSuperclass
@Preview
@GwtCompatible
@XmlTransient
@XmlAccessorType(XmlAccessType.NONE)
public abstract class Filter<T> implements Criteria {
  /**
   * Called by the private no-arg constructors of subclasses, which reflective frameworks use;
   * every part stays null until the setters run.
   */
  protected Filter() {
  }

  /**
   * Expression form: setValue is not called, so getValue returns whatever the subclass field
   * already holds.
   */
  protected Filter(String field, FilterOperator operator, String valueExpression) {
    this.field = field;
    this.operator = operator;
    this.valueExpression = valueExpression;
  }

  /**
   * Literal form: setValue runs before the subclass constructor body, and valueExpression is set
   * to null so that the literal is the part that applies.
   */
  protected Filter(String field, FilterOperator operator, T value) {
    this.field = field;
    this.operator = operator;
    setValue(value);
    this.valueExpression = null;
  }

  /**
   * The unique id for the filter.
   */
  private Long id;

  /**
   * Mapping annotations sit on getters, so JPA reads and writes through these accessors; the id is
   * generated and kept out of XML.
   */
  @Id
  @GeneratedValue
  @Column(name = "id")
  @XmlTransient
  private Long getId() {
    return id;
  }

  private void setId(Long id) {
    this.id = id;
  }

  @Column(name = "field", nullable = false, length = 255)
  public String getField() {
    return field;
  }

  private void setField(String field) {
    this.field = field;
  }

  /**
   * The enum itself is not persisted; getOperatorId and setOperatorId carry it as a byte column.
   */
  @Transient
  public FilterOperator getOperator() {
    return operator;
  }

  @Column(name = "operator", nullable = false)
  private Byte getOperatorId() {
    // Example: NOT_EQUALS is stored as 7, and setOperatorId(7) maps it back through
    // FilterOperator.getById.
    return operator == null ? null : operator.getId();
  }

  private void setOperatorId(Byte operatorId) {
    // An id with no matching operator yields null, because getById is a map lookup.
    this.operator = operatorId == null ? null : FilterOperator.getById(operatorId);
  }

  /**
   * The constant or expression against which the field will be filtered.
   * Ex: "100", "=minSalary", "10/10/2010" or "=today()".
   */
  @Column(name = "value_expr", nullable = true, length = 4000)
  public String getValueExpression() {
    return valueExpression;
  }

  private void setValueExpression(String valueExpression) {
    this.valueExpression = valueExpression;
  }

  @Transient
  public abstract T getValue();

  protected abstract void setValue(T value);

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private String field;

  /**
   * JAXB writes this as the operator symbol through FilterOperatorAdapter, which the enum declares
   * as its adapter.
   */
  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private FilterOperator operator;

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private String valueExpression;

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Example: field "age", GREATER_THAN and value 3 give "(age > 3)"; expression "minAge" gives
    // "(age > '=minAge')".
    sb.append("(").append(field).append(" ")
      .append(operator == null ? null : operator.getSymbol());

    // Nullness operators take no operand, so nothing follows the symbol.
    if (operator != FilterOperator.IS_NULL && operator != FilterOperator.NOT_NULL) {
      sb.append(" ");
      if (!Strings.isNullOrEmpty(valueExpression)) {
        sb.append("'");
        // Example: valueExpression "100" prints as '=100', so every expression is shown with a
        // leading "=".
        if (!valueExpression.startsWith("=")) {
          sb.append("=");
        }

        sb.append(valueExpression);
        sb.append("'");
      } else if (this.getValue() instanceof String) {
        sb.append("\"");
        sb.append(this.getValue());
        sb.append("\"");
      } else {
        sb.append(this.getValue());
      }
    }
    sb.append(")");
    return sb.toString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Null and empty strings both contribute 0, which matches equals treating them as equal;
    // valueExpression follows the same rule.
    result = prime * result + (Strings.isNullOrEmpty(field) ? 0 : field.hashCode());
    result = prime * result + ((operator == null) ? 0 : operator.hashCode());
    result = prime * result + (Strings.isNullOrEmpty(valueExpression) ? 0 : valueExpression.hashCode());
    result = prime * result + ((getValue() == null) ? 0 : getValue().hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Any Filter subclass is accepted, so instances of two subclasses with equal parts compare as
    // equal.
    if (!(obj instanceof Filter<?>)) {
      return false;
    }
    Filter<?> rhs = (Filter<?>) obj;
    // null and empty strings are treated as equal
    return (Objects.equal(field, rhs.field) || (Strings.isNullOrEmpty(field) && Strings.isNullOrEmpty(rhs.field)))
        && Objects.equal(operator, rhs.operator)
        && (Objects.equal(valueExpression, rhs.valueExpression) || (Strings.isNullOrEmpty(valueExpression) && Strings
            .isNullOrEmpty(rhs.valueExpression))) && Objects.equal(getValue(), rhs.getValue());
  }

  /**
   * Returns true if this filter is a part of another criteria. This is
   * true if the criteria is EQUAL to this filter or is a logical AND which
   * contains this filter.
   */
  private static final class IsPartOfCriteriaPredicate implements Predicate<Filter<?>> {
    private final Criteria c;

    protected IsPartOfCriteriaPredicate(Criteria c) {
      this.c = c;
    }

    @Override
    public boolean apply(Filter<?> f) {
      // A criteria that is a filter matches through equals, so a null field and an empty field
      // count as the same.
      if (c instanceof Filter) {
        return f.equals(c);
      }

      if (c instanceof LogicalExpression) {
        LogicalExpression<?> logicalExpr = (LogicalExpression<?>) c;
        // Only the direct conditions of an AND are searched, using equals; nested expressions and
        // OR are never matched.
        return logicalExpr.getOperator() == LogicalOperator.AND && logicalExpr.getConditions().contains(f);
      }

      return false;
    }

  }

  public static final IsPartOfCriteriaPredicate isPartOfCriteriaPredicate(Criteria c) {
    return new IsPartOfCriteriaPredicate(c);
  }

  public static <T> boolean containsFilters(Criteria criteria, Iterable<Filter<T>> filters) {
    // Iterables.all is true for an empty filters list, so no filters is always contained in any
    // criteria.
    return Iterables.all(filters, isPartOfCriteriaPredicate(criteria));
  }

  private static final class SelectFieldFunction implements Function<Filter<?>, String> {
    @Override
    public String apply(Filter<?> input) {
      return input.getField();
    }
  }

  /**
   * The function is stateless, so one shared instance serves every caller.
   */
  private static final SelectFieldFunction SELECT_FIELD_FN = new SelectFieldFunction();

  public static Function<Filter<?>, String> selectField() {
    return SELECT_FIELD_FN;
  }

  /**
   * GenericFilter uses this as its XML root element name.
   */
  protected static final String XML_ROOT_ELEMENT = "queryFilter";

  public static final String TABLE_NAME = "filter";

  /**
   * GenericFilter uses this as its XML type name, and it forms the local part of QNAME.
   */
  public static final String LOCAL_PART = "QueryFilter";
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);
}
