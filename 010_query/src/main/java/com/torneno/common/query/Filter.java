/*
 * Defines the abstract base for a query filter. A filter pairs a field name and an operator with
 * either a typed operand or a value-expression string, and maps those three properties to
 * persistence columns and XML elements. Concrete subclasses own the operand through getValue and
 * setValue. The operand constructor calls setValue and leaves the expression null. The operator is
 * stored as its byte id and turned back into the enum on load. toString, equals and hashCode treat
 * a null and an empty field or expression alike. Static helpers give a Guava predicate that tests
 * whether filters belong to a criteria, and a function that pulls each filter's field.
 */
package com.torneno.common.query;

import com.torneno.core.expr.portable.PortableTypedValue;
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

@Hidden
@XmlAccessorType(XmlAccessType.NONE)
@XmlTransient
@MappedSuperclass
@Preview
@GwtCompatible
public abstract class Filter<T> implements ReadOnlyFilter {
  private static final long serialVersionUID = 1L;

  protected static final String XML_ROOT_ELEMENT = "queryFilter";
  public static final String TABLE_NAME = "filter";
  public static final String LOCAL_PART = "QueryFilter";
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

  /**
   * @return the filter operand
   */
  @Transient
  public abstract T getValue();

  /**
   * @param value
   *          the filter operand, of the class expected by the concrete filter
   */
  protected abstract void setValue(T value);

  /**
   * The default behavior here is to throw an {@link UnsupportedOperationException}.
   * @return the filter operand as a {@link PortableTypedValue}.
   */
  @Override
  @Transient
  @XmlTransient
  public PortableTypedValue getValueReadOnly() {
    // Subclasses that can expose their operand as a PortableTypedValue override this; for any
    // other filter the caller gets this exception, not null.
    throw new UnsupportedOperationException("Read only values are not supported for this filter type");
  }

  protected Filter() {}

  protected Filter(String field, FilterOperator operator, String valueExpression) {
    this.field = field;
    this.operator = operator;
    this.valueExpression = valueExpression;
  }

  protected Filter(String field, FilterOperator operator, T value) {
    this.field = field;
    this.operator = operator;
    // setValue is an abstract method called from the base constructor, so the subclass
    // implementation runs before the subclass's own field initializers and constructor body; it
    // must not depend on them.
    setValue(value);
    this.valueExpression = null;
  }

  /**
   * Surrogate key generated on insert and excluded from XML; it takes no part in equals, hashCode
   * or toString.
   */
  @Id
  @GeneratedValue
  @javax.persistence.Column(name = "id")
  @XmlTransient
  private Long getId() {
    return id;
  }

  private void setId(Long id) {
    this.id = id;
  }

  @Override
  @javax.persistence.Column(name = "field", nullable = false, length = 255)
  public String getField() {
    return field;
  }

  private void setField(String field) {
    this.field = field;
  }

  @Override
  @Transient
  public FilterOperator getOperator() {
    return operator;
  }

  /**
   * The operator is persisted as its byte id rather than as the enum. A null operator maps to null
   * here, even though the column is declared non-null.
   */
  @javax.persistence.Column(name = "operator", nullable = false)
  private Byte getOperatorId() {
    return (operator == null) ? null : operator.getId();
  }

  private void setOperatorId(Byte operatorId) {
    // Reverse of getOperatorId: the stored byte is resolved back to the enum through getById, and
    // null stays null.
    this.operator = operatorId == null ? null : FilterOperator.getById(operatorId);
  }

  @Override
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
    // Example: field "name" with expression "x" renders as (name S '=x'), where S is the
    // operator's symbol. A String operand "bob" renders as (name S "bob"), and other operands
    // print with their own toString.
    sb.append("(").append(field).append(" ").append((operator == null ? null : operator.getSymbol()));

    // IS_NULL and NOT_NULL take no operand, so nothing follows their symbol.
    if (operator != FilterOperator.IS_NULL && operator != FilterOperator.NOT_NULL) {
      sb.append(" ");

      // A non-empty expression wins over the operand. A leading "=" is added when absent, so "x"
      // and "=x" both print as '=x'.
      if (!Strings.isNullOrEmpty(valueExpression)) {
        sb.append("'");
        if (!valueExpression.startsWith("=")) {
          sb.append("=");
        }
        sb.append(valueExpression);
        sb.append("'");
      } else if (getValue() instanceof String) {
        sb.append("\"");
        sb.append(getValue());
        sb.append("\"");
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
    // A null and an empty field both add 0, which keeps this consistent with equals treating them
    // as equal. The same holds for the expression.
    result = prime * result + (Strings.isNullOrEmpty(field) ? 0 : field.hashCode());
    result = prime * result + (operator == null ? 0 : operator.hashCode());
    result = prime * result + (Strings.isNullOrEmpty(valueExpression) ? 0 : valueExpression.hashCode());
    result = prime * result + (getValue() == null ? 0 : getValue().hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Filter)) {
      return false;
    }

    Filter rhs = (Filter<?>) obj;
    // Fields match when equal or when both are null-or-empty, and expressions match the same way.
    // The operator and operand use null-safe equality. Because the type test is instanceof Filter,
    // two filters of different subclasses are equal when all four parts match.
    return (Objects.equal(field, rhs.field) || (Strings.isNullOrEmpty(field) && Strings
        .isNullOrEmpty(rhs.field))) && Objects.equal(operator, rhs.operator)
        && (Objects.equal(valueExpression, rhs.valueExpression) || (Strings.isNullOrEmpty(valueExpression) && Strings
            .isNullOrEmpty(rhs.valueExpression))) && Objects.equal(getValue(), rhs.getValue());
  }

  /**
   * Guava predicate bound to one criteria and tested against each filter.
   */
  private static final class IsPartOfCriteriaPredicate implements Predicate<Filter<?>> {
    private final Criteria c;

    protected IsPartOfCriteriaPredicate(Criteria c) {
      this.c = c;
    }

    /**
     * @return true if the filter passed in is equal to the criteria or it is part
     *         of a logical expression and the logical operation is AND.
     */
    @Override
    public boolean apply(final Filter<?> f) {
      // A criteria that is itself a Filter matches only an equal filter. An AND expression matches
      // when its direct condition list contains the filter; nested expressions are not searched,
      // and OR, NOT and any other criteria type yield false.
      if (c instanceof Filter) {
        return f.equals(c);
      } else if (c instanceof LogicalExpression) {
        LogicalExpression<?> logicalExpr = (LogicalExpression<?>) c;
        return logicalExpr.getOperator() == LogicalOperator.AND && logicalExpr.getConditions().contains(f);
      } else {
        return false;
      }
    }
  }

  /**
   * @return a {@link Predicate} implementation that ensures a {@link Filter} passed in is equal to c or a part of the logical expression.
   */
  public static final IsPartOfCriteriaPredicate isPartOfCriteriaPredicate(Criteria c) {
    return new IsPartOfCriteriaPredicate(c);
  }

  /**
   * Example: with criteria AND(a, b), filters [a, b] give true and [a, c] give false. An empty
   * iterable gives true, because Iterables.all holds vacuously.
   */
  public static <T> boolean containsFilters(Criteria criteria, Iterable<Filter<T>> filters) {
    return Iterables.all(filters, isPartOfCriteriaPredicate(criteria));
  }

  private static final class SelectFieldFunction implements Function<Filter<?>, String> {
    @Override
    public String apply(final Filter<?> input) {
      return input.getField();
    }
  }

  /**
   * Stateless, so selectField hands out this one shared instance.
   */
  private static final SelectFieldFunction SELECT_FIELD_FN = new SelectFieldFunction();

  /**
   * 
   * @return a function to select the {@link Filter#getField()}
   */
  public static Function<Filter<?>, String> selectField() {
    return SELECT_FIELD_FN;
  }

  private Long id;

  /**
   * Only field, operator and valueExpression are bound as XML elements; persistence goes through
   * the annotated getters instead.
   */
  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private String field;

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private FilterOperator operator;

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private String valueExpression;

}
