/*
 * Writes one performance log entry for a query operation, either as a success or a failure,
 * together with the time spent per work type. If the trace setting for that outcome is off, the
 * entry carries no query detail. If it is on, the criteria are copied with every filter value cast
 * to text, and the string of the rebuilt query becomes the detail. The caller decides whether the
 * operation failed and supplies the times.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.common.query.Criteria;
import com.torneno.common.query.Query;
import com.torneno.common.query.TypedValueFilter;
import com.torneno.common.query.TypedValueLogicalExpression;
import com.torneno.common.query.TypedValueQuery;
import com.torneno.rdbms.PerfLogger;
import com.torneno.rdbms.PerformanceLog;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

public class QueryPerfLogger implements PerfLogger {

	/**
	 * Read only for its criteria and as the base of the rebuilt query whose string is logged.
	 */
	private final Query <TypedValue> query;
	private final String dataStoreName;
	private final String entityName;
	private final String queryName;
	private final TypeService typeService;
	private final PerformanceLog perflog;
	
	public QueryPerfLogger(Query<TypedValue> query, String dataStoreName, String entityName, String queryName, 
			TypeService typeService, PerformanceLog perflog) {
		
		this.query = query;
		this.dataStoreName = dataStoreName;
		this.entityName = entityName;
		this.queryName = queryName;
		this.typeService = typeService;
		this.perflog = perflog;
	}
	
	/**
	 * Failures and successes are gated by separate trace settings, so detail can be on for one and
	 * off for the other.
	 */
	@Override
	public void writePerfLog(boolean failure, Map<PerformanceLog.WorkType, Long> workTimes) {

		// Without trace logging, log the operation without the query detail
		if (failure) {
			if (!PerformanceLog.isOperationFailureTraceLoggingEnabled()) {
				perflog.logEntityOpFailure(dataStoreName, entityName, PerformanceLog.OpType.QUERY, queryName, null, workTimes);
				return;
			}
		} else {
			if (!PerformanceLog.isOperationTraceLoggingEnabled()) {
				perflog.logEntityOp(dataStoreName, entityName, PerformanceLog.OpType.QUERY, queryName, null, workTimes);
				return;
			}
		}

		// Only the criteria are replaced; the rest of the logged query comes from
		// TypedValueQuery.builder(query).
		Criteria criteriaToLog = convertCriteria(query.getCriteria());
		String queryDetail = TypedValueQuery.builder(query).criteria(criteriaToLog).build().toString();

		if (failure) {
			perflog.logEntityOpFailure(dataStoreName, entityName, PerformanceLog.OpType.QUERY, queryName, queryDetail, workTimes);
		} else {
			perflog.logEntityOp(dataStoreName, entityName, PerformanceLog.OpType.QUERY, queryName, queryDetail, workTimes);
		}
	}

    /**
     * Makes a copy of the Typed Value criteria with each filter value cast to Text for logging.
     */
    private Criteria convertCriteria( Criteria original ) {

        // Logical expressions are rebuilt with the same operator and their conditions converted in
        // order. Each filter keeps its field and operator, but its value is cast to STRING through
        // the type service. Any other criteria type is returned as it is rather than rejected, and
        // null stays null.
        if (original == null) {
            return null;
        }

        if (original instanceof TypedValueLogicalExpression) {

            TypedValueLogicalExpression expr = (TypedValueLogicalExpression)original;

            List<Criteria> originalConditions = expr.getConditions();
            List<Criteria> convertedConditions = Lists.newArrayListWithCapacity( originalConditions.size() );

            for (Criteria c : originalConditions) {
                convertedConditions.add( convertCriteria(c) );
            }
            return TypedValueQuery.TypedValueBuilder.LogicalOp.operation( expr.getOperator(), convertedConditions );
        }

        if (original instanceof TypedValueFilter) {
            TypedValueFilter filter = (TypedValueFilter)original;
            TypedValue originalValue = filter.getValue();
            TypedValue convertedValue = typeService.cast( AppianTypeLong.STRING, originalValue );
            return TypedValueQuery.TypedValueBuilder.FilterOpLiteral.filter( filter.getField(), filter.getOperator(), convertedValue );
        }

        return original;
    }
}
