/*
 * Produces a paged, sorted per-process-model memory report as a map value holding totalCount and
 * data, plus static helpers that swap the model identifier in its rows.
 * getReportResultPageMapAndMetrics builds the report through createReportData and runs it as
 * admin. It records latency or an error into the shared ProcessModelMemoryQueryStats, rejects a
 * timed-out page and converts the typed rows with convertResultToMap. Each row becomes a
 * dictionary keyed by RETURN_RESULTS_COLUMNS, read from result keys c0..c8 in the same order.
 */
package com.torneno.common.monitoring.process;

import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.ExpressionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.process.analytics2.Column;
import com.torneno.suiteapi.process.analytics2.PerformanceAttributes;
import com.torneno.suiteapi.process.analytics2.PerformanceMetrics;
import com.torneno.suiteapi.process.analytics2.ProcessAnalyticsService;
import com.torneno.suiteapi.process.analytics2.ReportData;
import com.torneno.suiteapi.process.analytics2.ReportResultPage;
import com.torneno.suiteapi.process.exceptions.ReportComplexityException;
import com.torneno.suiteapi.process.exceptions.ReportSizeException;
import com.torneno.suiteapi.process.exceptions.UnsupportedReportSpecificationException;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.PagingInfo;
import com.torneno.type.cdt.SortInfo;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

/**
 * Monitoring report whose columns c0..c8 line up, in order, with RETURN_RESULTS_COLUMNS.
 * Sorting looks up the column index by its position there, so the columns CANNOT be reordered.
 */
public class GenerateProcessModelMonitoringReport {

    /**
     * Must equal the second entry of RETURN_VALUE_KEYS, since the identifier converters find the
     * rows under this key.
     */
    public static final String DATA_KEY = "data";
    private static final String PROCESS_MODEL_ID_KEY = "id";
    private static final String PROCESS_MODEL_UUID_KEY = "uuid";
    /**
     * convertResultToMap and emptyMap supply the count value first and the row list second,
     * matching this order.
     */
    static final String[] RETURN_VALUE_KEYS = new String[] { "totalCount", "data" };

    private static final Logger LOG = Logger.getLogger(GenerateProcessModelMonitoringReport.class);

    /**
     * Position i is the output key for report column ci and is also the local id used when sorting
     * by that field.
     */
    private static final String[] RETURN_RESULTS_COLUMNS = new String[] {
        "id", "name", "autoCleanup", "sizeInBytes", "totalCount", "completedPct", "cleanupAction", "cleanupDays", "avgSizeInBytes"
    };

    /**
     * Index 3 is sizeInBytes, so a request without sort lists the largest size first.
     */
    private static final Integer DEFAULT_SORT_COLUMN = 3;
    private static final Integer DEFAULT_SORT_ORDER = Constants.SORT_ORDER_DESCENDING;
    private static final String[] REPORT_COLUMNS = new String[] {
        "c0",
        "c1",
        "c2",
        "c3",
        "c4",
        "c5",
        "c6",
        "c7",
        "c8"
    };
    /**
     * Resources whose names start with this prefix count as analytics engines when averaging
     * engine time.
     */
    private static final String ANALYTICS_ENGINE_NAME_PREFIX = "process-analytics";

    private final LegacyServiceProvider legacyServiceProvider;
    private final ProcessModelMemoryQueryStats processModelMemoryQueryStats;

    public GenerateProcessModelMonitoringReport(LegacyServiceProvider legacyServiceProvider,
            ProcessModelMemoryQueryStats processModelMemoryQueryStats) {
        this.legacyServiceProvider = legacyServiceProvider;
        this.processModelMemoryQueryStats = processModelMemoryQueryStats;
    }

    /**
     * An absent Optional passes null through, so no context limits the report, while a present
     * empty array returns the empty map without querying.
     */
    public Value getReportResultPageMapAndMetrics(PagingInfo pagingInfo, Optional<Long[]> allowedProcessModelIds) {
        if (allowedProcessModelIds.isPresent() && allowedProcessModelIds.get().length == 0) {
            return emptyMap();
        }

        PerformanceMetrics performanceMetrics;
        ReportResultPage page;
        boolean timeoutError;

        try {
            page = (ReportResultPage) SpringSecurityContextHelper.runAsAdmin(() -> getReportResultPage(pagingInfo, allowedProcessModelIds.orElse(null)));
            performanceMetrics = page.getPerformanceMetrics();
            timeoutError = page.isMaximumReportTimeExceeded();

            // Latency is recorded for every returned page, timed out or not, before the timeout
            // check; a failed query records an other-error count instead.
            recordLatencyMetrics(timeoutError, performanceMetrics);
        } catch (AppianRuntimeException e) {
            processModelMemoryQueryStats.recordOtherError();
            LOG.error("Process Model Monitoring Other Error Occurred: ", e);
            throw e;
        }

        if (timeoutError) {
            LOG.error("Process Model Monitoring Timeout Error Occurred: " + performanceMetrics);
            throw new AppianRuntimeException(ErrorCode.GET_PROCESS_MODEL_MONITORING_DATA_TIMEOUT);
        }
        LOG.debug("Process Model Monitoring query triggered: " + performanceMetrics);

        return convertResultToMap(page);
    }

    private void recordLatencyMetrics(boolean timeoutError, PerformanceMetrics performanceMetrics) {
        double totalTime = performanceMetrics.getTotalTime();
        double avgAnalyticsTime = getAverageAnalyticsEngineTime(performanceMetrics.getPerformanceAttributes());
        // Both times are truncated to whole numbers when recorded.
        processModelMemoryQueryStats.recordLatency((long) totalTime, (long) avgAnalyticsTime, timeoutError);
    }

    /**
     * Sums the time of all attributes from prefixed resources and divides by the number of
     * distinct names. Example: process-analytics0 at 10 and 20 plus process-analytics1 at 30 give
     * 60 / 2 = 30. A null array or no match returns 0 instead of dividing by zero.
     */
    double getAverageAnalyticsEngineTime(PerformanceAttributes[] performanceAttributesList) {
        double totalAnalyticsEngineTime = 0;
        Set<String> analyticsEngineNames = new HashSet<>();
        if (performanceAttributesList != null) {
            for (PerformanceAttributes performanceAttributes : performanceAttributesList) {
                String engineName = performanceAttributes.getResource();
                if (engineName.startsWith(ANALYTICS_ENGINE_NAME_PREFIX)) {
                    analyticsEngineNames.add(engineName);
                    totalAnalyticsEngineTime += performanceAttributes.getTime();
                }
            }
        }
        int numEngines = analyticsEngineNames.size();
        if (numEngines != 0) {
            return totalAnalyticsEngineTime / numEngines;
        } else {
            return 0;
        }
    }

    /**
     * Fetches rows as typed values, which convertResultToMap reads; checked report errors become
     * the unchecked runtime exception, which the caller logs and counts.
     */
    public ReportResultPage getReportResultPage(PagingInfo pagingInfo, Long[] allowedProcessModelIds) {
        try {
            ReportData reportData = createReportData(pagingInfo, allowedProcessModelIds);
            ProcessAnalyticsService pas = legacyServiceProvider.getProcessAnalyticsService();
            return pas.getReportPageWithTypedValues(reportData);
        } catch (PrivilegeException | UnsupportedReportSpecificationException | ReportComplexityException | ReportSizeException | ExpressionException e) {
            throw new AppianRuntimeException(e);
        }
    }

    ReportData createReportData(PagingInfo pagingInfo, Long[] allowedProcessModelIds) {
        ReportData reportData = new ReportData();
        reportData.setBatchSize(pagingInfo.getBatchSize());
        // The paging start index is treated as one-based: a start index of 1 becomes report index
        // 0.
        reportData.setStartIndex(pagingInfo.getStartIndex() - 1);

        if (pagingInfo.getSort() != null && !pagingInfo.getSort().isEmpty()) {
            SortInfo sortInfo = pagingInfo.getSort().get(0);
            // Only the first sort entry is used. Its field is looked up by position in
            // RETURN_RESULTS_COLUMNS, so totalCount selects column 4, and a field not in the list
            // yields -1 from ArrayUtils.indexOf.
            reportData.setSortColumnLocalId(ArrayUtils.indexOf(RETURN_RESULTS_COLUMNS, sortInfo.getField()));
            reportData.setSortOrder(sortInfo.isAscending() ? Constants.SORT_ORDER_ASCENDING : Constants.SORT_ORDER_DESCENDING);
        } else {
            reportData.setSortColumnLocalId(DEFAULT_SORT_COLUMN);
            reportData.setSortOrder(DEFAULT_SORT_ORDER);
        }

        reportData.setType(1);
        reportData.setColumns(createReportDataColumns());
        // A non-empty array limits the report to those process models with context type 1;
        // otherwise context type 0 is used without a context list.
        if (allowedProcessModelIds != null && allowedProcessModelIds.length > 0) {
            reportData.setContext(Arrays.stream(allowedProcessModelIds)
                                        .map(id -> new LocalObject(ObjectTypeMapping.TYPE_BPM_PROCESS_MODEL, id))
                                        .toArray(LocalObject[]::new));
            reportData.setContextType(1);
        } else {
            reportData.setContextType(0);
        }
        return reportData;
    }

    private Column createColumn(Integer localId, String expression, Boolean group, Integer aggregation) {
        Column column = new Column();
        column.setLocalId(localId);
        column.setExpression(expression);
        column.setGroup(group);
        column.setColumnAggregationFunction(aggregation);
        column.setShow(true);
        return column;
    }

    /**
     * c0 to c2 are grouped, giving one row per model id, name and auto-cleanup setting; c3 to c8
     * are aggregated. c3 and c8 read the same size expression under different aggregation codes.
     */
    private Column[] createReportDataColumns() {
        return new Column[] {
            // c0
            createColumn(0, "pm!id", true, null),
            // c1
            createColumn(1, "pm!name", true, null),
            // c2
            createColumn(2, "pm!autocleanup", true, null),
            // c3
            createColumn(3, "pp!sizeinbytes", false, 22),
            // c4
            createColumn(4, "pp!id", false, 24),
            // c5
            createColumn(5, "fn!if(process_status()=1,1,0)",
                    false, 23),
            // c6
            createColumn(6, "pm!autocleanuptype", false, 26),
            // c7
            createColumn(7, "pm!autocleanupdays", false, 26),
            // c8
            createColumn(8, "pp!sizeinbytes", false, 23)
        };
    }

    public Value convertResultToMap(ReportResultPage page) {
        Map<String, TypedValue>[] results = (Map<String, TypedValue>[]) page.getResults();
        // Each row pairs RETURN_RESULTS_COLUMNS with the typed values under REPORT_COLUMNS at the
        // same positions, for as many rows as getNumResults reports.
        int numResults = page.getNumResults();

        ImmutableDictionary[] rows = new ImmutableDictionary[numResults];
        for (int i = 0; i < numResults; i++) {
            Map<String, TypedValue> result = results[i];
            rows[i] = new ImmutableDictionary(RETURN_RESULTS_COLUMNS, Arrays
                    .stream(REPORT_COLUMNS)
                    .map(column -> Value.fromTypedValue(result.get(column)))
                    .toArray(Value[]::new));
        }
        // totalCount comes from the available item count, narrowed to int, rather than from the
        // number of rows on this page.
        return Type.MAP.valueOf(new ImmutableDictionary(RETURN_VALUE_KEYS, new Value[] {
            Type.INTEGER.valueOf((int) page.getAvailableItems()),
            Type.LIST_OF_MAP.valueOf(rows)
        }));
    }

    /**
     * Has the same keys and value types as a real report, with count 0 and no rows, so callers
     * read both shapes the same way.
     */
    public static Value emptyMap() {
        return Type.MAP.valueOf(new ImmutableDictionary(RETURN_VALUE_KEYS, new Value[] {
                Type.INTEGER.valueOf(0),
                Type.LIST_OF_MAP.valueOf(new ImmutableDictionary[0])
        }));
    }

    /**
     * Replaces the id entry of every row with uuid, looking each id up by its long value in the
     * given map.
     */
    public static Value convertReportProcessModelIdentifierToUuid(Value report, Map<Long, String> processModelIdsToUuids) {
        return convertReportProcessModelIdentifier(
            report,
            id -> Type.STRING.valueOf(processModelIdsToUuids.get(id.longValue())),
            PROCESS_MODEL_ID_KEY,
            PROCESS_MODEL_UUID_KEY);
    }

    /**
     * Each uuid value is looked up by its string form, and the found id is stored as an integer
     * value after narrowing to int.
     */
    public static Value convertReportProcessModelIdentifierToId(Value report, Map<String, Long> processModelUuidsToIds) {
        return convertReportProcessModelIdentifier(
            report,
            uuid -> Type.INTEGER.valueOf(processModelUuidsToIds.get(uuid.toString()).intValue()),
            PROCESS_MODEL_UUID_KEY,
            PROCESS_MODEL_ID_KEY);
    }

    /**
     * Expects the report value to wrap an ImmutableDictionary. Each row is copied into a mutable
     * map, fromKey is removed and toKey is added with the mapped value. A new report is then built
     * from a copy with only data replaced, leaving totalCount and the input dictionaries as they
     * were.
     */
    private static Value convertReportProcessModelIdentifier(
            Value reportValue,
            Function<Value, Value> processModelIdValueMapper,
            String fromKey,
            String toKey) {

        ImmutableDictionary report = (ImmutableDictionary) reportValue.getValue();

        Value data = report.get(DATA_KEY);
        if (data == null) {
            // unexpected case; return the original report unchanged
            LOG.error("Unexpected null process model memory report data value");
            return reportValue;
        } else if (data.getLength() == 0) {
            return reportValue;
        }

        List<ImmutableDictionary> rows = ImmutableList.copyOf((ImmutableDictionary[]) data.getValue());
        ImmutableDictionary[] newRows = new ImmutableDictionary[rows.size()];
        for (int i = 0; i < newRows.length; i++) {
            Map<String, Value> newRow = new HashMap<>(rows.get(i));
            Value fromIdentifier = newRow.remove(fromKey);
            newRow.put(toKey, processModelIdValueMapper.apply(fromIdentifier));
            newRows[i] = ImmutableDictionary.of(newRow);
        }

        Map<String, Value> newReport = new HashMap<>(report);
        newReport.put(DATA_KEY, Type.LIST_OF_MAP.valueOf(newRows));
        return Type.MAP.valueOf(ImmutableDictionary.of(newReport));
    }
}
