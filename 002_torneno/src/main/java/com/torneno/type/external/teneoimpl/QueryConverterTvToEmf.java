/*
 * Rewrites a query whose fields use dot-notation and whose filter values are typed values into a
 * generic query whose fields are full EMF paths and whose filter values are EMF values.
 * toGenericQuery drives it: it converts the criteria recursively, then the paging sort fields,
 * then the projection columns as either a selection or an aggregation. Every field lookup goes
 * through the map given to the constructor. Filter operands are converted with the shared
 * TypedValueEcoreConverter into the type of each field's EMF feature, and the entity name appears
 * only in conversion errors.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.common.query.Aggregation;
import com.torneno.common.query.AggregationColumn;
import com.torneno.common.query.Column;
import com.torneno.common.query.Criteria;
import com.torneno.common.query.Filter;
import com.torneno.common.query.FilterOperator;
import com.torneno.common.query.GenericQuery;
import com.torneno.common.query.Projection;
import com.torneno.common.query.Query;
import com.torneno.common.query.QueryBuilder;
import com.torneno.common.query.Selection;
import com.torneno.common.query.TypedValueFilter;
import com.torneno.common.query.TypedValueLogicalExpression;
import com.torneno.common.query.TypedValueQuery;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.data.ecore.TypedValueEcoreConverter;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.emf.ecore.EClassifier;

/**
 * Convert an Appian Query of {@link TypedValue} from dot-notation to {@link EmfFieldRef} with the full path.
 */
class QueryConverterTvToEmf {

    /**
     * Keyed by the dot-notation field names of the incoming query; each column, sort and filter
     * field is looked up here and replaced by the full path of the reference found.
     */
    private final Map<String, EmfFieldRef> appianDotNotationToEmfFieldRef;
    /**
     * Used only to name the entity when a filter value cannot be converted.
     */
    private final String hbEntityName;
    private final TypedValueEcoreConverter tvEmfConverter;

    public QueryConverterTvToEmf(Map<String, EmfFieldRef> appianDotNotationToEmfFieldRef, String hbEntityName, TypedValueEcoreConverter tvEmfConverter) {
        this.appianDotNotationToEmfFieldRef = appianDotNotationToEmfFieldRef;
        this.hbEntityName = hbEntityName;
        this.tvEmfConverter = tvEmfConverter;
    }

    /**
     * Criteria and paging are converted first in every case, and the projection decides which
     * builder steps are added.
     */
    public Query<Object> toGenericQuery(Query<TypedValue> tvQuery) {

        Criteria criteria = toGenericCriteria(tvQuery.getCriteria());
        PagingInfo pagingInfo = toGenericPagingInfo(tvQuery);

        QueryBuilder.Selecting<Object> selecting = GenericQuery.builder();

        Projection proj = tvQuery.getProjection();

        // A query without a projection gets neither a select nor an aggregate step, only criteria
        // and paging.
        if (proj == null) {
            return selecting.criteria( criteria ).page( pagingInfo ).build();
        }

        // isGrouping decides which cast is made, so a grouping query must carry an Aggregation and
        // any other query a Selection, or the cast throws ClassCastException.
        if (tvQuery.isGrouping()) {
            List<AggregationColumn> cols = toGenericAggregationColumns(
                    (Aggregation)proj);
            return selecting.criteria( criteria).aggregate( cols ).page( pagingInfo ).build();
        } else {
            List<Column> cols = toGenericColumns(
                    (Selection)proj);
            return selecting.select( cols ).criteria( criteria ).page( pagingInfo ).build();
        }
    }

    /**
     * Only the field changes: alias and visibility are kept, and output order matches input order.
     * For example, column "address.city" with alias "c" becomes a column on the mapped full path
     * with alias "c".
     */
    private List<Column> toGenericColumns(Selection sel) {

        List<Column> convertedCols = Lists.newArrayListWithCapacity(sel.getColumns().size());

        for (Column col : sel.getColumns()) {
            // Precondition: every selected field is a key of the map, since the looked-up
            // reference is used without a check.
            EmfFieldRef ref = appianDotNotationToEmfFieldRef.get( col.getField() );
            Column convertedCol = TypedValueQuery.TypedValueBuilder.Selector.column(ref.getFullPath(), col.getAlias(), col.isVisible() );
            convertedCols.add( convertedCol );
        }
        return convertedCols;
    }

    private List<AggregationColumn> toGenericAggregationColumns(Aggregation agg) {

        List<AggregationColumn> convertedCols = Lists.newArrayListWithCapacity(agg.getColumns().size());

        // Grouping columns keep their grouping function and the others keep their aggregation
        // function; both keep alias and visibility, and only the field is resolved to its full
        // path.
        for (AggregationColumn col : agg.getColumns()) {
            EmfFieldRef ref = appianDotNotationToEmfFieldRef.get( col.getField() );
            AggregationColumn convertedCol;
            if (col.isGrouping()) {
                convertedCol = GenericQuery.GenericBuilder.Aggregator.group(ref.getFullPath(), col.getAlias(),
                        col.getGroupingFunction(), col.isVisible() );
            } else {
                convertedCol = GenericQuery.GenericBuilder.Aggregator.aggregation(ref.getFullPath(), col.getAlias(), col.isVisible(),
                        col.getFunction() );
            }
            convertedCols.add( convertedCol );
        }
        return convertedCols;
    }

    /**
     * This converts the sort as well. When there is a sort, a new PagingInfo is returned;
     * sort fields that are aliases are left unchanged.
     */
    private PagingInfo toGenericPagingInfo(Query<TypedValue> query) {

        // Aliases exist only in the query result and have no EMF path, so this map lets the loop
        // recognise a sort on an alias and leave it as written.
        Map<String, String> aliasMap = Column.getAliasToFieldPathMap( query.getProjection() );
        PagingInfo pagingInfo = query.getPagingInfo();
        // With no paging or no sort, the original PagingInfo object is returned as it is, not a
        // new one.
        if (pagingInfo==null || pagingInfo.getSort()==null) {
            return pagingInfo;
        }

        List<SortInfo> sort = Lists.newArrayListWithCapacity( pagingInfo.getSort().size() );

        for (SortInfo s : pagingInfo.getSort()) {
            // Null entries and blank fields are added unchanged, so the converted list keeps the
            // same positions as the original.
            if (s != null) {
                String fieldPath = s.getField();
                if (!StringUtils.isBlank(fieldPath)) {    // Blank field is supported

                    // Example: with a projection column "customer.name" aliased "n", a sort on "n"
                    // stays "n", while a sort on "customer.id" is not an alias and is rebuilt on
                    // its full path with the same direction.
                    if (aliasMap.get(fieldPath) == null) {
                        //not found in aliases, so it's not an alias, i.e. it's a field path. Resolve it
                        EmfFieldRef ref = appianDotNotationToEmfFieldRef.get(fieldPath);
                        s = new SortInfo(ref.getFullPath(), s.isAscending());
                    }
                }
            }
            sort.add( s );
        }
        // Start index and batch size are copied as they are; only the sort list is replaced.
        return new PagingInfo(pagingInfo.getStartIndex(), pagingInfo.getBatchSize(), sort);
    }

    /**
     * Recurses through logical expressions and rebuilds each one with the same operator,
     * converting its conditions in order. Leaf filters go to toGenericFilter, and a null input
     * returns null so that the query has no criteria. Any other criteria type throws
     * UnsupportedOperationException naming its class.
     */
    private Criteria toGenericCriteria(Criteria original) {

        if (original == null) {
            return null;
        }

        if (original instanceof TypedValueLogicalExpression) {

            TypedValueLogicalExpression expr = (TypedValueLogicalExpression)original;

            List<Criteria> originalConditions = expr.getConditions();
            List<Criteria> convertedConditions = Lists.newArrayListWithCapacity( originalConditions.size() );

            for (Criteria c : originalConditions) {
                convertedConditions.add( toGenericCriteria(c) );
            }
            return GenericQuery.GenericBuilder.LogicalOp.operation( expr.getOperator(), convertedConditions );
        }

        if (original instanceof TypedValueFilter) {
            TypedValueFilter filter = (TypedValueFilter)original;
            return toGenericFilter(filter);
        }

        throw new UnsupportedOperationException(
                "The Query Entity API doesn't support this type of criteria: " + original.getClass().getName()+": "+original );
    }

    /**
     * Resolves the field to its full path and then branches on the operator. Comparison, text,
     * IN/NOT_IN and BETWEEN all pass the converted operand, while IS_NULL and NOT_NULL pass null
     * and ignore it. An operator not listed leaves the switch and throws
     * UnsupportedOperationException with its symbol.
     */
    private Filter<Object>toGenericFilter( TypedValueFilter filter ) {

        String field = filter.getField();
        EmfFieldRef ref = appianDotNotationToEmfFieldRef.get( field );
        field = ref.getFullPath();

        FilterOperator operator = filter.getOperator();
        TypedValue operand = filter.getValue();

        switch(operator) {
        // Number and DateTime

        case GREATER_EQUALS_THAN:
        case GREATER_THAN:
        case LESS_EQUALS_THAN:
        case LESS_THAN:
        case EQUALS:
        case NOT_EQUALS:
            return GenericQuery.GenericBuilder.FilterOpLiteral.filter( field, operator,
                    toEcore( operand, ref, filter ) );

        case IS_NULL:
        case NOT_NULL:
            return GenericQuery.GenericBuilder.FilterOpLiteral.filter( field, operator, null );
        // Text

        case STARTS_WITH:
        case NOT_STARTS_WITH:
        case ENDS_WITH:
        case NOT_ENDS_WITH:
        case INCLUDES:
        case NOT_INCLUDES:
            return GenericQuery.GenericBuilder.FilterOpLiteral.filter( field, operator,
                    toEcore( operand, ref, filter ) );
        // Infix

        case IN:
        case NOT_IN:
            return GenericQuery.GenericBuilder.FilterOpLiteral.filter( field, operator,
                    toEcore( operand, ref, filter ) );

        case BETWEEN:
            return GenericQuery.GenericBuilder.FilterOpLiteral.filter( field, operator,
                 toEcore( operand, ref, filter ) );
        }
        throw new UnsupportedOperationException(operator.getSymbol());
    }

    /*
     * filter# is only used to describe the failing filter in the error
     */
    private Object toEcore(TypedValue value, EmfFieldRef emfFieldRef, TypedValueFilter filter) {
        try {
            // The target type is the EType of the field's EMF feature, so the same typed value can
            // become a different Java value for each field.
            EClassifier emfType = emfFieldRef.getFeature().getEType();
            return tvEmfConverter.toEmf(value, emfType).getValue();
        } catch (Exception e) {
            // Any failure in the type lookup or the conversion is wrapped with
            // QUERY_RULE_FILTER_ERROR, the entity name and the filter's text.
            throw new AppianRuntimeException( e, ErrorCode.QUERY_RULE_FILTER_ERROR, hbEntityName, filter.toString() );
        }
    }
}
