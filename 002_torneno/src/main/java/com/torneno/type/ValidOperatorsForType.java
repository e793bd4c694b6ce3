/*
 * Maps a type id to the filter operators allowed on it. The table is built once when the class
 * loads, and getOperators reads it and never returns null.
 */
package com.torneno.type;

import com.torneno.common.query.FilterOperator;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

public class ValidOperatorsForType {
  private static final ImmutableMap<Long, ImmutableList<FilterOperator>> operatorsForType;

  static {
    ImmutableMap.Builder<Long, ImmutableList<FilterOperator>> builder = ImmutableMap.builder();
    // Integer, Double, Date, Time and Timestamp all share this one list, so each of them allows
    // ordering comparisons as well as IN and NOT_IN.
    ImmutableList<FilterOperator> numberOperators = ImmutableList.of(
      FilterOperator.EQUALS, FilterOperator.LESS_THAN, FilterOperator.LESS_EQUALS_THAN, FilterOperator.GREATER_THAN,
      FilterOperator.GREATER_EQUALS_THAN, FilterOperator.NOT_EQUALS, FilterOperator.IN, FilterOperator.NOT_IN);
    builder.put(AppianTypeLong.INTEGER, numberOperators);
    builder.put(AppianTypeLong.DOUBLE, numberOperators);
    builder.put(AppianTypeLong.BOOLEAN, ImmutableList.of(FilterOperator.EQUALS, FilterOperator.NOT_EQUALS, FilterOperator.IN, FilterOperator.NOT_IN));
    // Strings get equality, membership and the three text-matching operators, but no ordering
    // comparisons.
    builder.put(AppianTypeLong.STRING, ImmutableList.of(FilterOperator.EQUALS, FilterOperator.NOT_EQUALS, FilterOperator.STARTS_WITH, FilterOperator.ENDS_WITH, FilterOperator.INCLUDES, FilterOperator.IN, FilterOperator.NOT_IN));
    builder.put(AppianTypeLong.DATE, numberOperators);
    builder.put(AppianTypeLong.TIME, numberOperators);
    builder.put(AppianTypeLong.TIMESTAMP, numberOperators);
    operatorsForType = builder.build();
  }

  public static ImmutableList<FilterOperator> getOperators(Long type) {
    ImmutableList<FilterOperator> operators = operatorsForType.get(type);
    // Any type id not put above, including null, gets an empty list, so callers can iterate the
    // result without a null check.
    return operators == null ? ImmutableList.of() : operators;
  }
}
