package com.torneno.type.cdt;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.IsTypedValue;

import javax.xml.namespace.QName;

/**
 * The conditions that limit the rows a record aggregation column aggregates: the filter target
 * (for example a related record type), its type and the conditions.
 */
public class AggregationFilter extends AbstractCdt {
  /**
   * The name CdtModelFactory maps to this class.
   */
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", "AggregationFilter");

  /**
   * For callers holding a TypedValue; the package-private constructor below takes the IsTypedValue
   * that CdtModelFactory passes.
   */
  public AggregationFilter(TypedValue value, ExtendedDataTypeProvider datatypeProvider) {
    super(value, datatypeProvider);
  }

  AggregationFilter(IsTypedValue value, ExtendedDataTypeProvider datatypeProvider) {
    super(value, datatypeProvider);
  }

  /**
   * Returned untyped; getFilterTargetType tells what kind of target it is.
   */
  public Object getFilterTarget() {
    return getProperty("filterTarget");
  }

  public String getFilterTargetType() {
    return getStringProperty("filterTargetType");
  }

  /**
   * The conditions come back as one logical expression.
   */
  public LogicalExpression getFilters() {
    return getProperty("filters");
  }

  @Override
  public <T> T create(IsTypedValue isTypedValue) {
    return CdtModelFactory.create(isTypedValue, getDatatypeProvider());
  }
}
