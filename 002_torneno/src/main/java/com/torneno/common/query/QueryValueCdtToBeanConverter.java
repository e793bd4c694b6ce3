package com.torneno.common.query;

import com.torneno.suiteapi.common.exceptions.AppianException;

import java.util.List;

/**
 * Converts the value form of query CDTs into query beans.
 */
public interface QueryValueCdtToBeanConverter {

  /**
   * Fully qualified because the CDT value class shares the bean's simple name.
   */
  List<AggregationFilter> convertToAggregationFilterBeans(List<com.torneno.type.cdt.value.AggregationFilter> aggregationFilters)
      throws AppianException;
}
