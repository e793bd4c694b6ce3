/*
 * Declares conversions from query CDT types to query beans: aggregation filters to
 * AggregationFilter beans, one QueryFilter to a Filter, and a typed value to a Filter list through
 * a function from T to QueryFilter.
 */
package com.torneno.common.query;

import com.torneno.core.expr.portable.PortableTypedValue;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.type.cdt.QueryFilter;

import java.util.List;
import java.util.function.Function;

public interface QueryCdtToBeanConverter<T> {

    List<AggregationFilter> convertToAggregationFilterBeans(final List<com.torneno.type.cdt.AggregationFilter> aggregationFilters) throws AppianException;

    Filter<T> convertToFilterBean(final QueryFilter cdt);

    List<Filter<T>> convertToFilterBeanList(final PortableTypedValue fields, final Function<T, QueryFilter> toQueryFilter);

}
