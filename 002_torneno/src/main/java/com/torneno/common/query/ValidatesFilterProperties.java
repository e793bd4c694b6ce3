package com.torneno.common.query;

import com.torneno.core.expr.portable.ReadOnlyType;
import com.torneno.suiteapi.type.TypedValue;

/**
 * Interface to be implemented by any query handler which is dealing with untrusted filter
 * properties. Provides an encapsulation method for validating/converting filter properties.
 * Common use cases are validation of field names and obtaining {@link ReadOnlyType} info for a particular
 * object representation.
 */
public interface ValidatesFilterProperties {

  /**
   * Validates the provided filter field name and resolves legacy references to most recent format
   * if necessary.
   *
   * If a field name is not found to be valid, this method should immediately fail with an
   * InvalidParserArgumentException.
   *
   * @param field field name to validate
   * @return The provided field name if valid (may not be the same as the passed field)
   * @throws InvalidParserArgumentException if field is null, or field is invalid
   */
  String validateFieldName(String field);

  /**
   * Gets the validated value. This is a special hook similar to validateFieldName
   * which exists to allow overriding the value.
   *
   * @param filter is the input filter
   * @return The filter's value (may be overridden)
   */
  TypedValue getValue(Filter filter);

  /**
   * Computes the type of a given field.
   * @param field all use cases using this type of identifier should have implemented validateFieldName
   *        already, thus implementations may assume that the field being given is already
   *        validated and does not need to revalidate the field.
   * @return type of {@code field}
   */
  ReadOnlyType getValidatedFieldTypeForFilter(String field);

  /**
   * Computes the type of a given field, during a Celoquent boolean search. Base implementation
   * reduces to calling {@link ValidatesFilterProperties#getValidatedFieldTypeForFilter}. Handler
   * specified override is for the case where standard filters operate over SAIL fields, but the
   * boolean search operates over data store fields (i.e. full text search query).
   * @param field all use cases using this type of identifier should have implemented validateFieldName
   *        already, thus implementations may assume that the field being given is already
   *        validated and does not need to revalidate the field.
   * @return type of {@code field} for the purposes of the boolean search
   */
  default ReadOnlyType getValidatedFieldTypeForSearchFilter(String field) {
    // Handlers whose boolean search runs over the same fields as standard filters can rely on this
    // default.
    return getValidatedFieldTypeForFilter(field);
  }

  /**
   * Returns the specified field name in its display representation. This is used for e.g.
   * error messages to the user.
   *
   * If a field name is not found to be valid, this method should mimic the behavior of
   * {@link ValidatesFilterProperties#validateFieldName(String)} and immediately fail with an
   * InvalidParserArgumentException.
   *
   * @param field field name to validate
   * @return The provided field name if valid (may not be the same as the passed field)
   * @throws InvalidParserArgumentException if field is null, or field is invalid
   */
  String getFieldDisplayName(String field);

  /**
   * Validates the provided filter operator and resolves legacy operator references to most recent format
   * if necessary.
   *
   * If a operator is not found to be valid, this method should immediately fail with an
   * InvalidParserArgumentException.
   *
   * @param filterOperator the filter operator to validate
   * @param readOnlyType the type of the expression that the operator will be applied to
   * @param field name of filter field
   * @return The provided and validated operator
   * @throws InvalidParserArgumentException if field is null, or field is invalid
   */
  default FilterOperator getValidatedFilterOperator(FilterOperator filterOperator, ReadOnlyType readOnlyType, String field) {
    // currently don't need to validate anything
    return filterOperator;
  }

  /**
   * In some cases, the SAIL type of a field may be the same in a remote system as in
   * the local system, but the capability of filtering may be restricted by the remote
   * system's capabilities. For example, in some UI use cases, a SQL column may have a
   * {@link TypeService#TEXT} type, yet due to a restriction of the querying a remote data
   * store, the filter operators may only be {@link FilterOperator#EQUAL} or
   * {@link FilterOperator#NOT_EQUAL}.
   *
   * @return if selecting {@link FilterOperator#ALL} is supported
   */
  default boolean supportsAndAllOperator() {
    // Off by default; only handlers whose data store can apply the ALL operator should override
    // this to return true.
    return false;
  }
}
