package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;

import javax.xml.bind.annotation.adapters.XmlAdapter;

@Preview
final class FilterOperatorAdapter extends XmlAdapter<String, FilterOperator> {
  FilterOperatorAdapter() {}

  /**
   * Inverse operation of {@link #unmarshal}
   */
  @Override
  public String marshal(FilterOperator operator) throws Exception {
    // Output always uses the symbol, such as "<>", never the constant name.
    return operator.getSymbol();
  }

  /**
   * Convert a value type to a bound type.
   * 
   * @return The converted value.  Note that this is a bound type, not a value type.
   */
  @Override
  public FilterOperator unmarshal(String symbol) throws Exception {
    // Input may be either the symbol ("not in") or the constant name ("NOT_IN"); anything else
    // throws from valueOf.
    FilterOperator fo = FilterOperator.get(symbol);
    return null != fo ? fo : FilterOperator.valueOf(symbol);
  }
}
