/*
 * Checks that a filter's value type is allowed for the field's type, using a lookup table that
 * subclasses supply through getValidOperationsMap. validate passes the filter's operator and value
 * to validateOperation. That method rejects a null value or a relationship field, reduces both
 * sides to foundation types, and then asks doesMapContainTypes whether the pair is present in the
 * table.
 */
package com.torneno.common.query;

import com.torneno.core.expr.portable.PortableTypedValue;
import com.torneno.core.expr.portable.ReadOnlyType;
import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.google.common.collect.ImmutableSet;

import java.util.Map;

public abstract class AbstractFilterCategoryValidator implements FilterValidator {

  /**
   * A list value becomes a list of its element's foundation type, and a scalar becomes its own
   * foundation type, so list and scalar values are looked up as different right types.
   */
  public Type getFoundationOrListOfFoundation(PortableTypedValue tv) {
    Type type = Type.getType(tv.getInstanceType());
    return type.isListType() ? type.typeOf().getFoundation().listOf() : type.getFoundation();
  }

  /**
   * checks whether rightType is among the types that validOperationsMap allows for leftType
   */
  public boolean doesMapContainTypes(ReadOnlyType leftType, Type rightType) {
    // Starts false, so a null map or a left type with no entry rejects every value.
    boolean mapContainsTypes = false;

    Map validOperationsMap = getValidOperationsMap();
    if (null != validOperationsMap) {
      @SuppressWarnings("RawTypeCanBeGeneric")
      ImmutableSet<Type> validRightTypes = (ImmutableSet<Type>) validOperationsMap.get(leftType);
      if (null != validRightTypes) {
        mapContainsTypes = validRightTypes.contains(rightType);
      }
    }

    return mapContainsTypes;
  }

  @Override
  public void validate(Filter<? extends PortableTypedValue> criteria, ReadOnlyType fieldType, String fieldDisplayName) {
    validateOperation(fieldDisplayName, fieldType, criteria.getOperator(), criteria.getValue());
  }

  public void validateOperation(String filterFieldQueryInfo, ReadOnlyType leftType, FilterOperator op, PortableTypedValue value) {

    if (null == value) {
      throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_FILTER_BLANK_VALUE);
    }

    if (Type.RECORD_RELATIONSHIP.equals(leftType)) {
      throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_FILTER_CANNOT_APPLY_OPERATOR_TO_RELATIONSHIP, op.toString(), filterFieldQueryInfo);
    }

    // Only the foundation type is used for the lookup, so the map's keys need only be foundation
    // types.
    leftType = leftType.getFoundation();
    Type rightType = getFoundationOrListOfFoundation(value);
    if (!doesMapContainTypes(leftType, rightType)) {
      throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_FILTER_CANNOT_APPLY_OPERATOR_TO_FIELD, op.toString(), filterFieldQueryInfo, value.toString());
    }
  }

  /**
   * mapping of field types to the value types allowed with them
   */
  public abstract Map getValidOperationsMap();
}
