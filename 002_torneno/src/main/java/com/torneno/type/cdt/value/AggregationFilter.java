package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Value;
import com.torneno.type.IsValue;
import com.torneno.type.cdt.value.autogen.CdtModelFactory;
import com.torneno.type.cdt.value.autogen.GeneratedCdt;

import javax.xml.namespace.QName;

/**
 * A value of the AggregationFilter data type: the conditions that limit the rows a record
 * aggregation column aggregates. The typed-value form is {@link com.torneno.type.cdt.AggregationFilter}.
 */
public class AggregationFilter extends GeneratedCdt {
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", "AggregationFilter");

  /**
   * Wraps a value of this type as it stands.
   */
  public AggregationFilter(Value value) {
    super(value);
  }

  public AggregationFilter(IsValue value) {
    super(value);
  }

  @Override
  public <T> T create(IsValue isValue) {
    // Nested values are wrapped by the generated factory from the value alone. No data type
    // provider is passed.
    return CdtModelFactory.create(isValue);
  }
}
