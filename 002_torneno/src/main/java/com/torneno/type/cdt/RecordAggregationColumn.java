/*
 * Reads one record aggregation column: the same fields as AggregationColumn, read the same way,
 * plus a list of AggregationFilter values. The enum fields go through toEnum, which takes either
 * an enum already stored or its string form.
 */
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.cdt.AggregationFunction;
import com.torneno.core.expr.portable.cdt.GroupingFunction;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.IsTypedValue;

import java.util.List;
import java.util.function.Function;

import javax.xml.namespace.QName;

/**
 * A column of a record aggregation: as an aggregation column, with the filters that limit the rows
 * it aggregates.
 */
public class RecordAggregationColumn extends AbstractCdt {
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", "RecordAggregationColumn");

  RecordAggregationColumn(IsTypedValue value, ExtendedDataTypeProvider datatypeProvider) {
    super(value, datatypeProvider);
  }

  public String getField() {
    return getStringProperty("field");
  }

  public String getAlias() {
    return getStringProperty("alias");
  }

  /**
   * FALSE is passed as the default, so an absent flag reads as false rather than failing to unbox.
   */
  public boolean isVisible() {
    return getProperty("visible", Boolean.FALSE);
  }

  public boolean isIsGrouping() {
    return getProperty("isGrouping", Boolean.FALSE);
  }

  public AggregationFunction getAggregationFunction() {
    return toEnum(getProperty("aggregationFunction"), AggregationFunction::fromValue, AggregationFunction.class);
  }

  public GroupingFunction getGroupingFunction() {
    return toEnum(getProperty("groupingFunction"), GroupingFunction::fromValue, GroupingFunction.class);
  }

  public List<AggregationFilter> getFilters() {
    return getListProperty("filters");
  }

  @Override
  public <T> T create(IsTypedValue isTypedValue) {
    return CdtModelFactory.create(isTypedValue, getDatatypeProvider());
  }

  /**
   * An enumerated field is kept as its string value.
   */
  private static <E extends Enum<E>> E toEnum(Object value, Function<String, E> fromValue, Class<E> type) {
    // Null is returned as null, and an instance of the enum is only cast. Anything else is turned
    // into a string and handed to fromValue, as with a stored string value.
    if (value == null || type.isInstance(value)) {
      return type.cast(value);
    }
    return fromValue.apply(value.toString());
  }
}
