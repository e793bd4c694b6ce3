/*
 * Supplies validators for typed-value query criteria: a filter validator chosen by the operator's
 * category, a logical-expression validator, the accepted operator symbols and the accepted
 * criteria classes. Each filter validator is a singleton reached through getFilterValidator. Each
 * keeps a map from a field's type to the value types it may be compared with, exposed through
 * getValidOperationsMap. The range validator also requires a two-element list value, and the
 * nullness validator overrides validation to check nothing.
 */
package com.torneno.common.query;

import com.torneno.core.expr.portable.PortableTypedValue;
import com.torneno.core.expr.portable.ReadOnlyType;
import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.HashMap;
import java.util.Map;

public class TypedValueCriteriaValidatorProvider implements CriteriaValidatorProvider {
  /**
   * Only LogicalExpression and Filter criteria are accepted; the list is immutable and built once
   * when the class loads.
   */
  private static final ImmutableList<Class> VALID_CRITERIA_TYPES;

  static {
    ImmutableList.Builder<Class> builder = new ImmutableList.Builder<>();
    builder.add(LogicalExpression.class, Filter.class);
    VALID_CRITERIA_TYPES = builder.build();
  }

  @Override
  public FilterValidator getFilterValidator(FilterOperator filterOperator) {
    // A category without a case here falls to the default and throws IllegalArgumentException.
    switch (filterOperator.getCategory()) {
      case CONTAINMENT:
        return FilterContainmentValidation.INSTANCE;
      case EQUATION:
        return FilterEqualityValidation.INSTANCE;
      case INEQUALITY:
        return FilterInequalityValidation.INSTANCE;
      case NULLNESS:
        return FilterNullnessValidation.INSTANCE;
      case RANGE:
        return FilterRangeValidation.INSTANCE;
      case WILDCARD:
        return FilterWildcardValidation.INSTANCE;
      default: {
        throw new IllegalArgumentException("Invalid FilterOperator");
      }
    }
  }

  @Override
  public LogicalExpressionValidator getLogicalExpressionValidator() {
    return TypedValueLogicalExpressionValidator.INSTANCE;
  }


  @Override
  public ImmutableList<String> getValidOperators() {
    // Every symbol that FilterOperator returns is accepted here.
    return FilterOperator.getSymbols();
  }

  @Override
  public ImmutableList<Class> getValidCriteriaTypes() {
    return VALID_CRITERIA_TYPES;
  }

  /**
   * Empty shared supertype for the typed-value validators below.
   */
  private static abstract class AbstractTypedValueFilterCategoryValidator extends AbstractFilterCategoryValidator {

  }

  protected static final class FilterNullnessValidation extends AbstractTypedValueFilterCategoryValidator {
    private static final FilterNullnessValidation INSTANCE = new FilterNullnessValidation();

    private FilterNullnessValidation() {

    }

    @Override
    public void validateOperation(String filterFieldQueryInfo, ReadOnlyType leftType, FilterOperator op, PortableTypedValue rightTv) {
      // Nullness validator does not need to validate anything
    }

    /**
     * No type pairs are defined for this category, so the map is null rather than empty; code
     * calling getValidOperationsMap must allow for that.
     */
    @Override
    public Map getValidOperationsMap() {
      return null;
    }

    public FilterOperatorCategory getFilterOperatorCategory() {
      return FilterOperatorCategory.NULLNESS;
    }
  }

  protected static final class FilterEqualityValidation extends AbstractTypedValueFilterCategoryValidator {
    /**
     * Private constructor plus INSTANCE makes each validator a singleton; its map is filled in the
     * class's static initializer.
     */
    private static final FilterEqualityValidation INSTANCE = new FilterEqualityValidation();

    private FilterEqualityValidation() {

    }

    /**
     * Keys are field types and values are the value types each may be tested for equality with.
     * The pairs are not all symmetric: an INTEGER field accepts INTEGER_KEY but a DOUBLE field
     * does not, and INTEGER_KEY accepts INTEGER but not DOUBLE.
     */
    private static final HashMap<Type, ImmutableSet<Type>> validEqualityMap = new HashMap<>();

    static {
      validEqualityMap.put(Type.INTEGER, ImmutableSet.of(Type.INTEGER, Type.DOUBLE, Type.INTEGER_KEY));
      validEqualityMap.put(Type.DOUBLE, ImmutableSet.of(Type.INTEGER, Type.DOUBLE));
      validEqualityMap.put(Type.STRING, ImmutableSet.of(Type.STRING, Type.STRING_KEY, Type.USERNAME));
      validEqualityMap.put(Type.BOOLEAN, ImmutableSet.of(Type.BOOLEAN));
      validEqualityMap.put(Type.DATE, ImmutableSet.of(Type.DATE));
      validEqualityMap.put(Type.TIME, ImmutableSet.of(Type.TIME));
      validEqualityMap.put(Type.TIMESTAMP, ImmutableSet.of(Type.TIMESTAMP));
      validEqualityMap.put(Type.USERNAME, ImmutableSet.of(Type.STRING, Type.USERNAME));
      validEqualityMap.put(Type.DEPRECATED_USERID, ImmutableSet.of(Type.DEPRECATED_USERID));
      validEqualityMap.put(Type.INTERVAL_D_S, ImmutableSet.of(Type.INTERVAL_D_S));
      validEqualityMap.put(Type.INTEGER_KEY, ImmutableSet.of(Type.INTEGER_KEY, Type.INTEGER));
      validEqualityMap.put(Type.STRING_KEY, ImmutableSet.of(Type.STRING_KEY, Type.STRING));
    }

    @Override
    public Map getValidOperationsMap() {
      return validEqualityMap;
    }

    public FilterOperatorCategory getFilterOperatorCategory() {
      return FilterOperatorCategory.EQUATION;
    }
  }

  protected static final class FilterInequalityValidation extends AbstractTypedValueFilterCategoryValidator {
    private static final FilterInequalityValidation INSTANCE = new FilterInequalityValidation();

    private FilterInequalityValidation() {

    }

    /**
     * Ordering comparisons cover only INTEGER, DOUBLE, STRING, DATE, TIME, TIMESTAMP and
     * INTERVAL_D_S; key, username, boolean and user-id types have no entry. Numbers compare across
     * INTEGER and DOUBLE, while strings compare only with STRING.
     */
    private static final HashMap<Type, ImmutableSet<Type>> validInequalityMap = new HashMap<>();

    static {
      validInequalityMap.put(Type.INTEGER, ImmutableSet.of(Type.INTEGER, Type.DOUBLE));
      validInequalityMap.put(Type.DOUBLE, ImmutableSet.of(Type.INTEGER, Type.DOUBLE));
      validInequalityMap.put(Type.STRING, ImmutableSet.of(Type.STRING));
      validInequalityMap.put(Type.DATE, ImmutableSet.of(Type.DATE));
      validInequalityMap.put(Type.TIME, ImmutableSet.of(Type.TIME));
      validInequalityMap.put(Type.TIMESTAMP, ImmutableSet.of(Type.TIMESTAMP));
      validInequalityMap.put(Type.INTERVAL_D_S, ImmutableSet.of(Type.INTERVAL_D_S));
    }

    @Override
    public Map getValidOperationsMap() {
      return validInequalityMap;
    }

    public FilterOperatorCategory getFilterOperatorCategory() {
      return FilterOperatorCategory.INEQUALITY;
    }
  }

  protected static final class FilterRangeValidation extends AbstractTypedValueFilterCategoryValidator {
    private static final FilterRangeValidation INSTANCE = new FilterRangeValidation();
    private FilterRangeValidation() {

    }

    @Override
    public void validateOperation(String filterFieldQueryInfo, ReadOnlyType leftType, FilterOperator op, PortableTypedValue rightTv) {
      // The inherited check runs first. Then the value must be of a list type whose value, read as
      // an Object[], holds exactly two elements, such as a list of 1 and 10. A scalar, or a list
      // of any other length, throws QUERY_VALIDATOR_FILTER_BETWEEN_INVALID_LIST.
      super.validateOperation(filterFieldQueryInfo, leftType, op, rightTv);
      // Verify type is a list type
      if (Type.getType(rightTv.getInstanceType()).isListType()) {
        // Verify the list size is 2
        if (((Object[])rightTv.getValue()).length != 2) {
          throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_FILTER_BETWEEN_INVALID_LIST);
        }
      } else {
        throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_FILTER_BETWEEN_INVALID_LIST);
      }
    }

    /**
     * Same field types as the inequality map, each paired with the list form of the value types
     * inequality allows. For example, INTEGER takes LIST_OF_INTEGER or LIST_OF_DOUBLE where
     * inequality takes INTEGER or DOUBLE.
     */
    private static final HashMap<Type, ImmutableSet<Type>> validRangeMap = new HashMap<>();

    static {
      validRangeMap.put(Type.INTEGER, ImmutableSet.of(Type.LIST_OF_INTEGER, Type.LIST_OF_DOUBLE));
      validRangeMap.put(Type.DOUBLE, ImmutableSet.of(Type.LIST_OF_INTEGER, Type.LIST_OF_DOUBLE));
      validRangeMap.put(Type.STRING, ImmutableSet.of(Type.LIST_OF_STRING));
      validRangeMap.put(Type.DATE, ImmutableSet.of(Type.LIST_OF_DATE));
      validRangeMap.put(Type.TIME, ImmutableSet.of(Type.LIST_OF_TIME));
      validRangeMap.put(Type.TIMESTAMP, ImmutableSet.of(Type.LIST_OF_TIMESTAMP));
      validRangeMap.put(Type.INTERVAL_D_S, ImmutableSet.of(Type.LIST_OF_INTERVAL_D_S));
    }

    @Override
    public Map getValidOperationsMap() {
      return validRangeMap;
    }

    public FilterOperatorCategory getFilterOperatorCategory() {
      return FilterOperatorCategory.RANGE;
    }
  }

  protected static final class FilterWildcardValidation extends AbstractTypedValueFilterCategoryValidator {
    private static final FilterWildcardValidation INSTANCE = new FilterWildcardValidation();

    private FilterWildcardValidation() {

    }

    /**
     * Wildcard matching applies only to a STRING field with a STRING value.
     */
    private static final HashMap<Type, ImmutableSet<Type>> validWildcardMap = new HashMap<>();

    static {
      validWildcardMap.put(Type.STRING, ImmutableSet.of(Type.STRING));
    }

    @Override
    public Map getValidOperationsMap() {
      return validWildcardMap;
    }

    public FilterOperatorCategory getFilterOperatorCategory() {
      return FilterOperatorCategory.WILDCARD;
    }
  }

  protected static final class FilterContainmentValidation extends AbstractTypedValueFilterCategoryValidator {
    private static final FilterContainmentValidation INSTANCE = new FilterContainmentValidation();

    private FilterContainmentValidation() {

    }

    /**
     * Each entry is the list form of the equality map's entry for the same field type. For
     * example, INTEGER takes LIST_OF_INTEGER, LIST_OF_DOUBLE or LIST_OF_INTEGER_KEY, and USERNAME
     * takes LIST_OF_USERNAME or LIST_OF_STRING.
     */
    private static final HashMap<Type, ImmutableSet<Type>> validContainmentMap = new HashMap<>();

    static {
      validContainmentMap.put(Type.INTEGER, ImmutableSet.of(Type.LIST_OF_INTEGER, Type.LIST_OF_DOUBLE, Type.LIST_OF_INTEGER_KEY));
      validContainmentMap.put(Type.DOUBLE, ImmutableSet.of(Type.LIST_OF_INTEGER, Type.LIST_OF_DOUBLE));
      validContainmentMap.put(Type.STRING, ImmutableSet.of(Type.LIST_OF_STRING, Type.LIST_OF_STRING_KEY, Type.LIST_OF_USERNAME));
      validContainmentMap.put(Type.BOOLEAN, ImmutableSet.of(Type.LIST_OF_BOOLEAN));
      validContainmentMap.put(Type.DATE, ImmutableSet.of(Type.LIST_OF_DATE));
      validContainmentMap.put(Type.TIME, ImmutableSet.of(Type.LIST_OF_TIME));
      validContainmentMap.put(Type.TIMESTAMP, ImmutableSet.of(Type.LIST_OF_TIMESTAMP));
      validContainmentMap.put(Type.USERNAME, ImmutableSet.of(Type.LIST_OF_USERNAME, Type.LIST_OF_STRING));
      validContainmentMap.put(Type.DEPRECATED_USERID, ImmutableSet.of(Type.LIST_OF_DEPRECATED_USERID));
      validContainmentMap.put(Type.INTERVAL_D_S, ImmutableSet.of(Type.LIST_OF_INTERVAL_D_S));
      validContainmentMap.put(Type.INTEGER_KEY, ImmutableSet.of(Type.LIST_OF_INTEGER_KEY, Type.LIST_OF_INTEGER));
      validContainmentMap.put(Type.STRING_KEY, ImmutableSet.of(Type.LIST_OF_STRING_KEY, Type.LIST_OF_STRING));
    }

    @Override
    public Map getValidOperationsMap() {
      return validContainmentMap;
    }

    public FilterOperatorCategory getFilterOperatorCategory() {
      return FilterOperatorCategory.CONTAINMENT;
    }
  }

  protected static final class TypedValueLogicalExpressionValidator implements LogicalExpressionValidator {
    private static final TypedValueLogicalExpressionValidator INSTANCE = new TypedValueLogicalExpressionValidator();

    private TypedValueLogicalExpressionValidator() {

    }

    /**
     * AND, OR and AND_ALL are the accepted logical operators. getValidLogicalOperators returns
     * this same array on every call, so a change any caller makes to it is seen by all callers.
     */
    private static final LogicalOperator[] ops = new LogicalOperator[] { LogicalOperator.AND, LogicalOperator.OR, LogicalOperator.AND_ALL };

    @Override
    public LogicalOperator[] getValidLogicalOperators() {
      return ops;
    }
  }

}
