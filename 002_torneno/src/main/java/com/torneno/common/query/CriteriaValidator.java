/*
 * Walks a query criteria tree, checks each node and rebuilds an equivalent tree from the validated
 * parts. validateCriteria is the entry point. validateCriteriaInner checks each node's class
 * against the provider's allowed types, then dispatches it to logical-expression, filter or search
 * handling; logical expressions recurse into every condition. Field names, types and values come
 * from the ValidatesFilterProperties, and operator rules come from the CriteriaValidatorProvider.
 * Failures surface as IllegalArgumentException or as runtime exceptions carrying error codes.
 */
package com.torneno.common.query;

import com.torneno.common.dml.Dml;
import com.torneno.core.expr.portable.ReadOnlyType;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.TypedValue;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

public class CriteriaValidator {

  /**
   * Validates the criteria and rebuilds it from the validated parts.
   *
   * @param provider
   *          The provider for the CriteriaValidator relevant to the underlying context
   * @param ffValidator
   *          The validator for fields, providing information on how the field should be evaluated
   * @param criteria
   *          The criteria to be validated.
   * @return The validated criteria
   */
  public static Criteria validateCriteria(CriteriaValidatorProvider provider, ValidatesFilterProperties ffValidator, Criteria criteria) {
    if (null == criteria) return null;
    // The rebuilt tree is placed in a TypedValueQuery builder, and the criteria of the built query
    // is returned.
    Query.Builder<TypedValue> builder = (Query.Builder<TypedValue>) TypedValueQuery.builder();
    builder.criteria(validateCriteriaInner(provider, ffValidator, criteria));
    return builder.build().getCriteria();
  }

  private static Criteria validateCriteriaInner(CriteriaValidatorProvider provider, ValidatesFilterProperties ffValidator, final Criteria criteria) {
    if (null == criteria) return null;

    // The flag starts invalid and is cleared by the first allowed class the criteria is an
    // instance of, so subclasses of an allowed type also pass.
    boolean invalid = true;
    for (Class valid : provider.getValidCriteriaTypes()) {
      if (valid.isInstance(criteria)) {
        invalid = false;
        break;
      }
    }

    // A type the provider allows is still rejected by the final else if it is not a logical
    // expression, filter or search.
    if (invalid) throw new IllegalArgumentException("Invalid criteria type: " + criteria.getClass().getName() + ", criteria=" + criteria);
    else if (criteria instanceof LogicalExpression) return validateLogicalExpression(provider, ffValidator, (LogicalExpression) criteria);
    else if (criteria instanceof Filter) return validateFilter(provider, ffValidator, (Filter) criteria);
    else if (criteria instanceof Search) return validateSearch((Search) criteria);
    else throw new IllegalArgumentException("Invalid criteria type: " + criteria.getClass().getName() + ", criteria=" + criteria);
  }

  private static Criteria validateLogicalExpression(CriteriaValidatorProvider provider, ValidatesFilterProperties ffValidator, LogicalExpression logicalExpression) {
    LogicalOperator operator = logicalExpression.getOperator();
    LogicalExpressionValidator validator = provider.getLogicalExpressionValidator();

    // A null operator is rejected before Dml.in is called. The message lists the allowed logical
    // operators.
    if (operator == null || !Dml.in(operator, validator.getValidLogicalOperators())) {
      throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_FILTER_LOGICAL_EXPRESSION_INVALID_OPERATOR, operator, Arrays.toString(validator.getValidLogicalOperators()));
    }

    // AND_ALL must also be supported by the field validator, even when the provider lists it.
    if (LogicalOperator.AND_ALL.equals(operator) && !ffValidator.supportsAndAllOperator()) {
      throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_AND_ALL_NOT_SUPPORTED);
    }

    List<Criteria> conditions = logicalExpression.getConditions();
    // An expression with no conditions becomes null rather than an empty operation. When it is
    // nested, its parent's condition list keeps a null entry for it.
    if (conditions == null || conditions.isEmpty()) return null;
    List<Criteria> criteriaList = Lists.newArrayListWithCapacity(conditions.size());
    for (Criteria currentCriteria : conditions) {
      // Recursion gives each nested condition the same type check and dispatch, to any depth.
      criteriaList.add(validateCriteriaInner(provider, ffValidator, currentCriteria));
    }
    return TypedValueQuery.TypedValueBuilder.LogicalOp.operation(operator, criteriaList);
  }

  private static Criteria validateFilter(CriteriaValidatorProvider provider, ValidatesFilterProperties ffValidator, Filter filterToValidate) {
    // The name returned by validateFieldName, not the original one, is used for the display name,
    // the type lookup and the rebuilt filter.
    String field = ffValidator.validateFieldName(filterToValidate.getField());
    String fieldDisplayName = ffValidator.getFieldDisplayName(field);
    ReadOnlyType fieldType = ffValidator.getValidatedFieldTypeForFilter(field);

    FilterOperator operator = filterToValidate.getOperator();
    if (operator == null) {
      String validOps = provider.getValidOperators().toString();
      throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_FILTER_INVALID_OPERATOR, fieldDisplayName, validOps);
    }
    else {
      // Validate Operator is valid for field
      FilterValidator filterValidator = provider.getFilterValidator(operator);
      // An operator with no registered FilterValidator gets the same error as a null operator,
      // listing the valid operators.
      if (filterValidator == null) {
        String validOps = provider.getValidOperators().toString();
        throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_FILTER_INVALID_OPERATOR, fieldDisplayName, validOps);
      }

      // The field validator may return a different operator for this field type. The rebuilt
      // filter uses it, while the FilterValidator was chosen by the original operator.
      FilterOperator validatedFilterOperator = ffValidator.getValidatedFilterOperator(operator, fieldType, fieldDisplayName);
      // Validate the value is the correct type for using in filtering this field
      TypedValue value = ffValidator.getValue(filterToValidate);
      // The filter is rebuilt before it is checked, so validation sees the returned operator and
      // the value from getValue, not the caller's originals.
      Filter filterResult = TypedValueQuery.TypedValueBuilder.FilterOpLiteral.filter(field, validatedFilterOperator, value);
      filterValidator.validate(filterResult, fieldType, fieldDisplayName);
      return filterResult;
    }
  }

  private static Criteria validateSearch(Search search) {
    String searchQuery = search.getSearchQuery();
    // A null or empty query is rejected; a query of only whitespace passes.
    if (Strings.isNullOrEmpty(searchQuery)) {
      throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_SEARCH_NULL_OR_EMPTY);
    }
    return TypedValueQuery.TypedValueBuilder.SearchOp.searchQuery(searchQuery);
  }
}
