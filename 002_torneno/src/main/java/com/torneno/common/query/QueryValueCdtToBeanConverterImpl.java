/*
 * Turns value-form aggregation filters into the typed-value form, then hands them to the injected
 * QueryCdtToBeanConverter, which builds the beans.
 */
package com.torneno.common.query;

import com.torneno.expr.server.ServerAPI;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.type.TypeService;

import java.util.List;
import java.util.stream.Collectors;

public class QueryValueCdtToBeanConverterImpl implements QueryValueCdtToBeanConverter {
  private final QueryCdtToBeanConverter queryCdtToBeanConverter;
  private final TypeService typeService;

  public QueryValueCdtToBeanConverterImpl(QueryCdtToBeanConverter queryCdtToBeanConverter, TypeService typeService) {
    this.queryCdtToBeanConverter = queryCdtToBeanConverter;
    this.typeService = typeService;
  }

  public List<AggregationFilter> convertToAggregationFilterBeans(List<com.torneno.type.cdt.value.AggregationFilter> aggregationFilters) throws AppianException {
    // Each filter is converted to a Value and then to a TypedValue through ServerAPI, then wrapped
    // with the type service. List order is kept for the delegate.
    List<com.torneno.type.cdt.AggregationFilter> tvFilters = aggregationFilters.stream()
        .map(filter -> new com.torneno.type.cdt.AggregationFilter(ServerAPI.valueToTypedValue(filter.toValue()),
            typeService))
            .collect(Collectors.toList());
    return queryCdtToBeanConverter.convertToAggregationFilterBeans(tvFilters);
  }
}
