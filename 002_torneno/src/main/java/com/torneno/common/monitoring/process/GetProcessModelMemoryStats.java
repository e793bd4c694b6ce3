package com.torneno.common.monitoring.process;

import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Value;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ExpressionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.process.analytics2.Column;
import com.torneno.suiteapi.process.analytics2.ProcessAnalyticsService;
import com.torneno.suiteapi.process.analytics2.ReportData;
import com.torneno.suiteapi.process.analytics2.ReportResultPage;
import com.torneno.suiteapi.process.exceptions.ReportComplexityException;
import com.torneno.suiteapi.process.exceptions.ReportSizeException;
import com.torneno.suiteapi.process.exceptions.UnsupportedReportSpecificationException;
import com.torneno.suiteapi.type.TypedValue;

import java.util.Arrays;
import java.util.Map;

/**
 *  This class provides a method to query the process model memory stats.
 */
public class GetProcessModelMemoryStats {

    /**
     * Sort on column local id 1, the summed size column, so the rows come back ordered by a
     * model's total size.
     */
    private static final Integer DEFAULT_SORT_COLUMN = 1;
    private static final Integer DEFAULT_SORT_ORDER = Constants.SORT_ORDER_DESCENDING;

    static final String PM_ID_KEY = "id";
    static final String PM_TOTAL_SIZE_KEY = "sizeInBytes";
    static final String PM_TOTAL_COUNT_KEY = "totalCount";
    static final String PM_MAX_PROCESS_SIZE_KEY = "maxSizeInBytes";

    // The order of the elements in both of these arrays must be consistent or the method getProcessModelMemoryStats
    // will return incorrect results.
    private static final String[] RETURN_RESULTS_COLUMNS = { PM_ID_KEY,
                                                             PM_TOTAL_SIZE_KEY,
                                                             PM_TOTAL_COUNT_KEY,
                                                             PM_MAX_PROCESS_SIZE_KEY };
    /**
     * These are the local ids 0 to 3 from createReportDataColumns with a "c" prefix; position i
     * here supplies the value for key i of RETURN_RESULTS_COLUMNS.
     */
    private static final String[] REPORT_COLUMNS = { "c0", // ID of the process model
                                                     "c1", // Sum of the size in bytes
                                                     "c2", // Count of process instances
                                                     "c3"}; // Max process size in bytes
    // The LegacyServiceProvider is only needed to call the Analytics Service.
    private LegacyServiceProvider legacyServiceProvider;

    GetProcessModelMemoryStats(LegacyServiceProvider legacyServiceProvider) {
        this.legacyServiceProvider = legacyServiceProvider;
    }

    /**
     * Runs the report as admin, then turns each result row into a dictionary keyed by the PM_*
     * names and folds all rows into one ProcessModelMemoryStats.
     */
    public ProcessModelMemoryStats getProcessModelMemoryStats() {

        // We do not know what the user calling this method can/cannot see and for our purposes, we want full knowledge
        ReportResultPage page = SpringSecurityContextHelper.runAsAdmin(this::getReportResultPage);
        // Each result map is keyed by report column names "c0" to "c3", which is why
        // REPORT_COLUMNS is used for the lookup below.
        Map<String, TypedValue>[] results = (Map<String, TypedValue>[]) page.getResults();

        // One row per process model
        int numResults = page.getNumResults();
        // Sized by getNumResults rather than by the array length; this relies on the page holding
        // every row, which the batch size of -1 asks for.
        ImmutableDictionary[] rows = new ImmutableDictionary[numResults];

        for (int i = 0; i < numResults; i++) {
            Map<String, TypedValue> result = results[i];

            // A column missing from a row still passes result.get's null to Value.fromTypedValue,
            // so no step here skips it.
            rows[i] = new ImmutableDictionary(RETURN_RESULTS_COLUMNS,
                    Arrays.stream(REPORT_COLUMNS)
                            .map(column -> Value.fromTypedValue(result.get(column)))
                            .toArray(Value[]::new));
        }

        ProcessModelMemoryStats processModelMemoryStats = new ProcessModelMemoryStats();
        processModelMemoryStats.calculateMemoryStats(rows);
        return processModelMemoryStats;
    }

    /**
     * Checked report exceptions are wrapped in AppianRuntimeException because this method is
     * passed to runAsAdmin as a method reference.
     */
    private ReportResultPage getReportResultPage() {
        try {
            ReportData reportData = createReportData();
            ProcessAnalyticsService pas = legacyServiceProvider.getProcessAnalyticsService();
            return pas.getReportPageWithTypedValues(reportData);
        } catch (PrivilegeException | UnsupportedReportSpecificationException | ReportComplexityException | ReportSizeException | ExpressionException e) {
            throw new AppianRuntimeException(e);
        }
    }

    private ReportData createReportData() {
        ReportData reportData = new ReportData();

        // It is much easier to manipulate an array than to parse table data from Analytics Service, so use
        // an unlimited batch size and get all results
        reportData.setBatchSize(-1);
        // Start from zero and return all results
        reportData.setStartIndex(0);
        reportData.setSortColumnLocalId(DEFAULT_SORT_COLUMN);
        reportData.setSortOrder(DEFAULT_SORT_ORDER);

        // The report type is passed as a raw number with no named constant.
        reportData.setType(1);
        reportData.setColumns(createReportDataColumns());
        // The value "0" corresponds to "Report based on a datatype".
        reportData.setContextType(0);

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

    /*
     * This results in a report that:
     * groups by pm id
     * sums sizeinbytes
     * count distinct process model instance ids
     * max size of process model instances
     *
     * TODO is there a limit to the number of process instances we will get? If so, warn the user if the limit is surpassed.
     */
    private Column[] createReportDataColumns() {
        // Column 0 is the only grouped column, so each row is one process model; columns 1 to 3
        // are aggregates over that model's processes, with the aggregation given as numeric codes.
        return new Column[] {
                createColumn(0, "pm!id", true, null),
                createColumn(1, "pp!sizeinbytes", false, 22),
                createColumn(2, "pp!id", false, 24),
                createColumn(3, "pp!sizeinbytes", false, 26)};
    }
}
