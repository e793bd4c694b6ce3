/*
 * Translates a common query (a criteria tree, paging and an optional projection) into a Data Layer
 * CdtQuery, using one shared instance that keeps no state between calls. apply fills a CdtQuery
 * builder in three steps: criteria, then paging, then projection. Criteria are converted
 * recursively, so nested logical expressions become nested CdtLogicalExpressions. Logical
 * operators and aggregation functions are matched by enum constant name, while filter operators
 * are matched by symbol. createQueryRequest wraps the converted query with a datatype and the time
 * zone of the current service context.
 */
package com.torneno.common.query.internal;

import com.appian.dl.query.AggregationFunction;
import com.appian.dl.query.FilterOperator;
import com.appian.dl.query.LogicalOperator;
import com.appian.dl.query.PagingInfo;
import com.appian.dl.query.SortInfo;
import com.appian.dl.query.cdt.CdtCriteria;
import com.appian.dl.query.cdt.CdtFilter;
import com.appian.dl.query.cdt.CdtLogicalExpression;
import com.appian.dl.query.cdt.CdtQuery;
import com.appian.dl.repo.cdt.CdtQueryRequest;
import com.torneno.common.query.Aggregation;
import com.torneno.common.query.AggregationColumn;
import com.torneno.common.query.Column;
import com.torneno.common.query.Criteria;
import com.torneno.common.query.Filter;
import com.torneno.common.query.LogicalExpression;
import com.torneno.common.query.Projection;
import com.torneno.common.query.Query;
import com.torneno.common.query.Selection;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts query objects from the Common Query format to the Data Layer format.
 */
public class DataLayerQueryConverter implements Function<Query, com.appian.dl.query.Query> {

    /**
     * Shared converter; the class has no instance fields, so this one object can serve every
     * caller, including createQueryRequest.
     */
    public static final DataLayerQueryConverter INSTANCE = new DataLayerQueryConverter();

    /**
     * Private so that callers go through INSTANCE.
     */
    private DataLayerQueryConverter() {}

    @Override
    public CdtQuery apply(Query commonQuery) {
        CdtQuery.Builder builder = CdtQuery.builder();
        // A query without criteria gives null here, because convertCriteria returns null for null
        // input.
        builder.criteria(convertCriteria(commonQuery.getCriteria()));
        // Paging is required: convertPagingInfo dereferences it and iterates its sort list, so a
        // null PagingInfo or a null sort list throws NullPointerException.
        builder.page(convertPagingInfo(commonQuery.getPagingInfo()));
        // The builder is passed in rather than a value returned, because the projection becomes
        // either an aggregate call or a select call, or neither when it is null.
        convertProjection(builder, commonQuery.getProjection());
        return builder.build();
    }

    private CdtCriteria convertCriteria(Criteria commonCriteria) {
        if (commonCriteria instanceof Filter) {
            Filter<?> filter = (Filter<?>) commonCriteria;
            Object filterValue = filter.getValue();
            // A null value is allowed and passes through the cast as null; any other
            // non-TypedValue, such as a raw String, is rejected before conversion.
            if (filterValue != null && !(filterValue instanceof TypedValue)) {
                throw new IllegalArgumentException("Filter value must be a TypedValue. " +
                        "Got the following filter: " + filter);
            }
            return CdtFilter.filter(
                    filter.getField(),
                    convertFilterOperator(filter.getOperator()),
                    (TypedValue) filterValue);
        } else if (commonCriteria instanceof LogicalExpression) {
            LogicalExpression<?> logicalExpression = (LogicalExpression<?>) commonCriteria;
            List<CdtCriteria> dlCriterias = new ArrayList<>();
            // Each condition is converted by the same method, so recursion depth equals the
            // nesting depth of the expression; an empty condition list yields an operation over an
            // empty list.
            for (Criteria cCriteria : logicalExpression.getConditions()) {
                dlCriterias.add(convertCriteria(cCriteria));
            }
            // Enum.valueOf throws IllegalArgumentException if the Data Layer LogicalOperator has
            // no constant with the same name as the common operator.
            return CdtLogicalExpression.operation(
                    LogicalOperator.valueOf(logicalExpression.getOperator().name()),
                    dlCriterias);
        } else if (commonCriteria != null) {
            // Only Filter and LogicalExpression are understood; any other non-null Criteria
            // implementation fails here rather than being silently dropped.
            throw new UnsupportedOperationException("Class " + commonCriteria.getClass().getName() + " not supported here");
        }
        return null;
    }

    /**
     * Operators are matched by their symbol string, not by enum name, so the two operator sets
     * only need to agree on symbols.
     */
    private FilterOperator convertFilterOperator(com.torneno.common.query.FilterOperator commonFilterOperator) {
        return FilterOperator.get(commonFilterOperator.getSymbol());
    }

    private PagingInfo convertPagingInfo(com.torneno.suiteapi.common.paging.PagingInfo cPagingInfo) {
        List<SortInfo> dlSortInfos = new ArrayList<>();
        // Sort entries are copied in their original order, keeping field name and direction.
        for (com.torneno.suiteapi.common.paging.SortInfo cSortInfo : cPagingInfo.getSort()) {
            dlSortInfos.add(new SortInfo(cSortInfo.getField(), cSortInfo.isAscending()));
        }
        // Start index and batch size are copied unchanged.
        return new PagingInfo(cPagingInfo.getStartIndex(), cPagingInfo.getBatchSize(), dlSortInfos);
    }

    private void convertProjection(CdtQuery.Builder builder, Projection cProjection) {
        if (cProjection == null) {
            return;
        } else if (cProjection instanceof Aggregation) {
            Aggregation cAggregation = (Aggregation) cProjection;
            builder.aggregate(convertAggregationColumns(cAggregation.getColumns()));
        } else {
            Selection cSelection = (Selection) cProjection;
            builder.select(convertColumns(cSelection.getColumns()));
        }
    }

    private List<com.appian.dl.query.AggregationColumn> convertAggregationColumns(List<AggregationColumn> cAggregationColumns) {
        List<com.appian.dl.query.AggregationColumn> dlColumns = new ArrayList<>();
        for (AggregationColumn cAggregationColumn : cAggregationColumns) {
            dlColumns.add(convertAggregationColumn(cAggregationColumn));
        }
        return dlColumns;
    }

    private com.appian.dl.query.AggregationColumn convertAggregationColumn(AggregationColumn cColumn) {
        // A column without a function becomes a grouping column; with one, the function is mapped
        // by enum name, which fails with IllegalArgumentException if no matching constant exists.
        if (cColumn.getFunction() == null) {
            return com.appian.dl.query.AggregationColumn.group(
                    cColumn.getField(), cColumn.getAlias(), cColumn.isVisible());
        } else {
            AggregationFunction function = AggregationFunction.valueOf(cColumn.getFunction().name());
            return com.appian.dl.query.AggregationColumn.aggregation(
                    cColumn.getField(), cColumn.getAlias(),cColumn.isVisible(), function);
        }
    }

    private List<com.appian.dl.query.Column> convertColumns(List<Column> cColumns) {
        List<com.appian.dl.query.Column> dlColumns = new ArrayList<>();
        for (Column cColumn : cColumns) {
            dlColumns.add(convertColumn(cColumn));
        }
        return dlColumns;
    }

    /**
     * Field, alias and visibility are carried over one to one.
     */
    private com.appian.dl.query.Column convertColumn(Column cColumn) {
        return com.appian.dl.query.Column.column(cColumn.getField(), cColumn.getAlias(), cColumn.isVisible());
    }

    /**
     * The time zone is read from the service context on each call, so the request reflects the
     * context current at that moment.
     */
    public static CdtQueryRequest createQueryRequest(Datatype dt, Query commonQuery, ServiceContextProvider serviceContextProvider) {
        CdtQuery dlQuery = INSTANCE.apply(commonQuery);
        return CdtQueryRequest.request(dt, dlQuery).timeZone(serviceContextProvider.get().getTimeZone()).build();
    }

}
