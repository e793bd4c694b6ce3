/*
 * Counts process models into memory-usage buckets and a low-completion counter from one process
 * analytics report. getReportResultPageMapAndMetrics returns an empty KPI object for an empty id
 * array. Otherwise it builds the report through createReportData, runs it as admin through
 * getReportResultPage, rejects a timed-out page and passes the rows to convertResultToKPIs. The
 * report groups by process model id, so each row adds to exactly one memory bucket and may also
 * add to the low-completion count.
 */
package com.torneno.common.monitoring.process;

import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.ExpressionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.process.analytics2.Column;
import com.torneno.suiteapi.process.analytics2.PerformanceMetrics;
import com.torneno.suiteapi.process.analytics2.ProcessAnalyticsService;
import com.torneno.suiteapi.process.analytics2.ReportData;
import com.torneno.suiteapi.process.analytics2.ReportResultPage;
import com.torneno.suiteapi.process.exceptions.ReportComplexityException;
import com.torneno.suiteapi.process.exceptions.ReportSizeException;
import com.torneno.suiteapi.process.exceptions.UnsupportedReportSpecificationException;

import java.util.Arrays;
import java.util.Map;

import org.apache.log4j.Logger;

public class GenerateProcessModelKpisFromReport {
    private static final Logger LOG = Logger.getLogger(GenerateProcessModelKpisFromReport.class);

    private final LegacyServiceProvider legacyServiceProvider;

    public GenerateProcessModelKpisFromReport(LegacyServiceProvider legacyServiceProvider) {
        this.legacyServiceProvider = legacyServiceProvider;
    }

    /**
     * A null array skips this shortcut and builds a report with no process model context, while an
     * empty array returns zero counts without querying.
     */
    public ProcessModelKPIs getReportResultPageMapAndMetrics(Long[] allowedProcessModelIds) {
        if (allowedProcessModelIds != null && allowedProcessModelIds.length == 0) {
            return new ProcessModelKPIs();
        }

        PerformanceMetrics performanceMetrics;
        ReportResultPage page;
        boolean timeoutError;
        try {
            // getReportResultPage has already wrapped checked report errors as the runtime
            // exception, so this block logs every query failure before rethrowing it unchanged.
            page = (ReportResultPage) SpringSecurityContextHelper.runAsAdmin(() -> getReportResultPage(allowedProcessModelIds));
            performanceMetrics = page.getPerformanceMetrics();
            timeoutError = page.isMaximumReportTimeExceeded();
        } catch (AppianRuntimeException e) {
            LOG.error("Process Model Monitoring Other Error Occurred: ", e);
            throw e;
        }

        // A page still comes back when the maximum report time is exceeded; its rows are dropped
        // and a KPI-specific timeout code is thrown after logging the metrics.
        if (timeoutError) {
            LOG.error("Process Model Monitoring Timeout Error Occurred: " + performanceMetrics);
            throw new AppianRuntimeException(ErrorCode.GET_PROCESS_MODEL_MONITORING_DATA_KPI_TIMEOUT);
        }
        LOG.debug("Process Model Monitoring query triggered: " + performanceMetrics);

        return convertResultToKPIs(page);
    }

    ProcessModelKPIs convertResultToKPIs(ReportResultPage page) {
        // Keys c1 and c2 hold the columns with local ids 1 and 2 from createReportDataColumns; the
        // casts require Double values.
        Map<String, Object>[] results = (Map<String, Object>[]) page.getResults();
        ProcessModelKPIs processModelKPIs = new ProcessModelKPIs();
        for (Map<String, Object> result : results) {
            double size = (double) result.get("c1");
            // 5E07 is low, 3E08 is medium and 2E09 is high. NaN fails every comparison, so without
            // the isNaN check it would fall through both tests into high.
            if (size < 1E08 || Double.isNaN(size)) {
                processModelKPIs.incLowMemoryUsage();
            } else if (size < 1E09) {
                processModelKPIs.incMediumMemoryUsage();
            } else {
                processModelKPIs.incHighMemoryUsage();
            }
            double completionPct = (double) result.get("c2");
            // A value of 0.05 increments the counter, while 0.1 or more adds nothing.
            if (completionPct < 0.1) {
                processModelKPIs.incLowCompletionPercentage();
            }
        }
        return processModelKPIs;
    }

    /**
     * Checked errors from building or fetching the report are rethrown as the unchecked runtime
     * exception.
     */
    ReportResultPage getReportResultPage(Long[] allowedProcessModelIds) {
        try {
            ReportData reportData = createReportData(allowedProcessModelIds);
            ProcessAnalyticsService pas = legacyServiceProvider.getProcessAnalyticsService();
            return pas.getReportPage(reportData);
        } catch (PrivilegeException | UnsupportedReportSpecificationException | ReportComplexityException | ReportSizeException | ExpressionException e) {
            throw new AppianRuntimeException(e);
        }
    }

    /**
     * Starts at index 0 with batch size -1. A non-empty id array becomes process model local
     * objects in the context with context type 1; otherwise no context is set and context type 0
     * is used.
     */
    ReportData createReportData(Long[] allowedProcessModelIds) {
        ReportData reportData = new ReportData();
        reportData.setBatchSize(-1);
        reportData.setStartIndex(0);
        reportData.setType(1);
        reportData.setColumns(createReportDataColumns());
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

    /**
     * Column 0 groups by model id; columns 1 and 2 aggregate process size and a flag that is 1
     * when process_status() equals 1.
     */
    private Column[] createReportDataColumns() {
        return new Column[] {
            // column 0
            createColumn(0, "pm!id", true, null),
            // column 1
            createColumn(1, "pp!sizeinbytes",
                    false, 22),
            // column 2
            createColumn(2, "fn!if(process_status()=1,1,0)",
                    false, 23)
        };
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

}
