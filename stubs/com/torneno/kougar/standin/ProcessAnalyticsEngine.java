/*
 * Stands in for the process analytics engine server (the lists of processes): answers from the
 * processes that the process execution engine stand-in keeps. Part of the engine stand-in, see
 * InMemoryEngines.
 */
package com.torneno.kougar.standin;

import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.process.ProcessSummary;
import com.torneno.suiteapi.process.analytics2.Column;
import com.torneno.suiteapi.process.analytics2.ReportData;
import com.torneno.suiteapi.process.analytics2.ReportResultPage;
import com.torneno.suiteapi.process.exceptions.UnsupportedReportSpecificationException;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The functions of the process analytics service that the program calls.
 */
public class ProcessAnalyticsEngine {

  /**
   * @return a page of the processes of the model, oldest first; a negative size means all from
   *         the start
   */
  public ResultPage getProcessesForProcessModel(Long processModelId, int startIndex, int batchSize, Integer sortIndex, Integer sortOrder) {
    ProcessExecutionEngine execution = InMemoryEngines.engine("process-execution", ProcessExecutionEngine.class);
    if (execution == null) {
      throw new IllegalStateException("The process execution engine stand-in is missing");
    }
    List<ProcessSummary> processes = execution.processesOf(processModelId);
    int from = Math.min(Math.max(startIndex, 0), processes.size());
    int to = batchSize < 0 ? processes.size() : Math.min(processes.size(), from + batchSize);
    ResultPage page = new ResultPage();
    page.setResults(processes.subList(from, to).toArray(new ProcessSummary[0]));
    page.setAvailableItems(processes.size());
    return page;
  }

  /**
   * A report on the processes, one row a process model: the grouped column is the model's id
   * (pm!id), each other column counts, sums or takes the maximum of a property of the model's
   * processes (pp!id, pp!sizeinbytes, the size of the process as the process execution engine
   * stand-in keeps it). A row holds its columns by "c" and their local id.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public ReportResultPage getReportPageWithTypedValues(ReportData reportData) throws UnsupportedReportSpecificationException {
    ProcessExecutionEngine execution = InMemoryEngines.engine("process-execution", ProcessExecutionEngine.class);
    if (execution == null) {
      throw new IllegalStateException("The process execution engine stand-in is missing");
    }
    if (reportData.getType() != ReportData.REPORT_TYPE_PROCESS) {
      throw new UnsupportedReportSpecificationException("The engine stand-in serves process reports only, not type " + reportData.getType());
    }
    for (Column column : reportData.getColumns()) {
      boolean served = column.getGroup() ? "pm!id".equals(column.getExpression())
          : ("pp!id".equals(column.getExpression()) || "pp!sizeinbytes".equals(column.getExpression()))
              && (Integer.valueOf(Column.COL_AGGREGATION_COUNT).equals(column.getColumnAggregationFunction())
                  || Integer.valueOf(Column.COL_AGGREGATION_SUM).equals(column.getColumnAggregationFunction())
                  || Integer.valueOf(Column.COL_AGGREGATION_MAX).equals(column.getColumnAggregationFunction()));
      if (!served) {
        throw new UnsupportedReportSpecificationException("The engine stand-in does not serve the report column " + column.getExpression());
      }
    }
    List<Map<String, TypedValue>> rows = new ArrayList<>();
    for (Map.Entry<Long, Map<Long, Long>> model : execution.processSizesByModel().entrySet()) {
      Map<String, TypedValue> row = new LinkedHashMap<>();
      for (Column column : reportData.getColumns()) {
        TypedValue value;
        if (column.getGroup()) {
          value = new TypedValue(AppianTypeLong.INTEGER, model.getKey());
        } else if (Integer.valueOf(Column.COL_AGGREGATION_COUNT).equals(column.getColumnAggregationFunction())) {
          value = new TypedValue(AppianTypeLong.INTEGER, (long) model.getValue().size());
        } else {
          boolean ids = "pp!id".equals(column.getExpression());
          boolean sum = Integer.valueOf(Column.COL_AGGREGATION_SUM).equals(column.getColumnAggregationFunction());
          double result = sum ? 0 : Double.NEGATIVE_INFINITY;
          for (Map.Entry<Long, Long> process : model.getValue().entrySet()) {
            double v = ids ? process.getKey() : process.getValue();
            result = sum ? result + v : Math.max(result, v);
          }
          value = new TypedValue(AppianTypeLong.DOUBLE, result);
        }
        row.put("c" + column.getLocalId(), value);
      }
      rows.add(row);
    }
    if (reportData.getSortColumnLocalId() != null) {
      String sortColumn = "c" + reportData.getSortColumnLocalId();
      Comparator<Map<String, TypedValue>> order = Comparator.comparing(row -> (Comparable) row.get(sortColumn).getValue());
      rows.sort(Constants.SORT_ORDER_DESCENDING.equals(reportData.getSortOrder()) ? order.reversed() : order);
    }
    int from = Math.min(Math.max(reportData.getStartIndex(), 0), rows.size());
    int to = reportData.getBatchSize() < 0 ? rows.size() : Math.min(rows.size(), from + reportData.getBatchSize());
    ReportResultPage page = new ReportResultPage();
    page.setResults(rows.subList(from, to).toArray(new Map[0]));
    page.setAvailableItems(rows.size());
    return page;
  }

  /**
   * The engine answers, so it is healthy.
   */
  public boolean isComponentHealthy(boolean logExceptions) {
    return true;
  }
}
