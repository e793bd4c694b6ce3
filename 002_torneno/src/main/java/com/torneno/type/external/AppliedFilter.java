/*
 * Describes one serializable, GWT-compatible filter as a field reference path, an operator and an
 * optional operand. A path of more than one reference counts as nested.
 */
package com.torneno.type.external;

import com.torneno.common.query.FilterOperator;
import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.suiteapi.type.TypedValue;
import com.google.common.annotations.GwtCompatible;

import java.io.Serializable;

@GwtCompatible
public class AppliedFilter implements Serializable {
  private FieldRef[] field;
  private FilterOperator operator;
  private TypedValue operand;

  public AppliedFilter(FieldRef[] field, FilterOperator operator, TypedValue operand) {
    setOperator(operator);
    setOperand(operand);
    setField(field);
  }

  @HasForeignKeys(breadcrumb = BreadcrumbText.rulesQueryRuleFilterField)
  public FieldRef[] getField() {
    return field;
  }

  public FilterOperator getOperator() {
    return operator;
  }

  public void setField(FieldRef[] field) {
    this.field = field;
  }

  public void setOperator(FilterOperator operator) {
    this.operator = operator;
  }

  /**
   * Needs a non-null field array. For example, a two-element path gives true and a single element
   * gives false.
   */
  public boolean isNested() {
    return field.length > 1;
  }

  public void setOperand(TypedValue operand) {
    this.operand = operand;
  }

  public TypedValue getOperand() {
    return operand;
  }

  @Override
  public String toString() {
    StringBuilder str = new StringBuilder();
    str.append(FieldRef.toString(field));
    str.append(" ").append(operator);
    // The operand is printed in parentheses only when the operator is set, requires an argument
    // and an operand exists. Otherwise the string ends at the operator, which prints as null when
    // unset.
    if (operator != null && operator.requiresArg() && operand != null) {
      str.append(" ");
      str.append("(").append(operand).append(")");
    }
    return str.toString();
  }
}
