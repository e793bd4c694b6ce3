/*
 * Extends the generic ResultPage with report-specific results: column type codes, task ids with a
 * separate validity flag, performance metrics and a maximumReportTimeExceeded flag.
 */
package com.torneno.suiteapi.process.analytics2;

import com.torneno.suiteapi.common.ResultPage;

import java.util.Map;

public class ReportResultPage extends ResultPage {

    private static final long serialVersionUID = -6567060707650218457L;

    /**
     * Raw Map of the same type that ReportData.getMetricColumns and getDateTimeColumns read, with
     * column string ids as keys and Integer type codes as values.
     */
    private Map _columnTypes;
    private Long[] taskIds;
    private PerformanceMetrics _performanceMetrics;
    private boolean _maximumReportTimeExceeded;
    /**
     * Set apart from taskIds, so a non-null taskIds array does not by itself make this flag true.
     */
    private boolean taskIdsValid;

    public boolean isMaximumReportTimeExceeded() {
        return _maximumReportTimeExceeded;
    }

    public void setMaximumReportTimeExceeded(boolean maximumReportTimeExceeded_) {
        _maximumReportTimeExceeded = maximumReportTimeExceeded_;
    }

    public boolean isTaskIdsValid() {
        return taskIdsValid;
    }

    public void setTaskIdsValid(boolean valid) {
        taskIdsValid = valid;
    }

    public PerformanceMetrics getPerformanceMetrics() {
        return _performanceMetrics;
    }

    public void setPerformanceMetrics(PerformanceMetrics performanceMetrics_) {
        _performanceMetrics = performanceMetrics_;
    }

    public Long[] getTaskIds() {
        return taskIds;
    }

    public void setTaskIds(Long[] taskIds_) {
        taskIds = taskIds_;
    }

    public Map getColumnTypes() {
        return _columnTypes;
    }

    public void setColumnTypes(Map columnTypes_) {
        _columnTypes = columnTypes_;
    }
}
