/*
 * Aggregates per-report monitoring entries into running statistics and turns them into log
 * columns. recordData takes one ReportLoggingData at a time and ignores it when it has no
 * ReportData. Otherwise it feeds the entry's times and row counts into Metric objects, its
 * validity and timeout flags into atomic counters, and its integer type and context codes into two
 * EnumeratedCounters. getValueForColumn reads those aggregates back by ReportMetricColumn constant
 * name, while getTraceLine builds one row straight from a single entry. reset clears every
 * aggregate but keeps the document id, and isEmpty reports whether anything has been recorded
 * since.
 */
package com.torneno.common.monitoring;

import com.torneno.common.EnumeratedCounter;
import com.torneno.suiteapi.process.analytics2.ReportData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

class ReportAggregatedData extends AggregatedData<ReportLoggingData> {
  private static final Logger LOG = Logger.getLogger(ReportAggregatedData.class);

  /**
   * Document id this aggregate is keyed by. It is -1 for the no-argument instance, the same -1
   * that ReportLoggingData and the collector use when a report has no document id.
   */
  private long arfDocumentId;

  /**
   * Row and per-phase time statistics, each recorded once per accepted entry; the two row metrics
   * are built with a true flag and the timing metrics without it.
   */
  private Metric totalTime;
  private Metric returnedRows;
  private Metric availableRows;
  /**
   * Counts of entries flagged timed out and invalid; AtomicLong increments are atomic across
   * threads.
   */
  private AtomicLong timedOutCount;
  private AtomicLong invalidCount;
  private Metric queryTime;
  private Metric sortTime;
  private Metric groupTime;
  private Metric mergeTime;
  /**
   * Tallies keyed by the raw integer codes from getType and getContext; getValueForColumn reads
   * fixed codes back, 0 to 3 for report types and 0 to 11 for contexts.
   */
  private EnumeratedCounter<Integer> reportTypeCounter;
  private EnumeratedCounter<Integer> reportContextCounter;

  public ReportAggregatedData() {
    totalTime = new Metric();
    returnedRows = new Metric(true);
    availableRows = new Metric(true);
    timedOutCount = new AtomicLong();
    invalidCount = new AtomicLong();
    queryTime = new Metric();
    sortTime = new Metric();
    groupTime = new Metric();
    mergeTime = new Metric();
    reportTypeCounter = new EnumeratedCounter<Integer>();
    reportContextCounter = new EnumeratedCounter<Integer>();

    // -1 marks an aggregate not tied to one document; the keyed constructor overwrites it.
    arfDocumentId = -1;
  }

  public ReportAggregatedData(long arfDocumentId) {
    // this() must run first so every metric and counter exists before the id is set.
    this();

    this.arfDocumentId = arfDocumentId;
  }

  /**
   * Column catalogue shared by the layouts, getValueForColumn and getTraceLine; the three booleans
   * say whether a column appears in trace, summary and details output. Per-entry fields are
   * trace-only and aggregate statistics are summary and details. The document id is trace and
   * details only, because the summary aggregate has no single document. Declaration order is the
   * order getTraceLine appends values, so inserting a constant shifts later trace columns.
   */
  public static enum ReportMetricColumn implements AggregatedColumn {
    REPORT_NAME("Report Name", true, false, false),
    ARF_CONTENT_ID(".arf Document Id", true, false, true),
    USERNAME("Username", true, false, false),

    REPORT_TYPE("Report Type", true, false, false),
    CONTEXT_TYPE("Context Type", true, false, false),

    IS_VALID("Valid Report Returned", true, false, false),
    NO_TIMEOUT("Returned Within Maximum Allowed Time", true, false, false),
    RETURNED_ROWS("Returned Rows", true, false, false),
    AVAILABLE_ROWS("Available Rows", true, false, false),
    TOTAL_TIME("Total Time (ms)", true, false, false),
    QUERY_TIME("Query Time (ms)", true, false, false),
    GROUP_TIME("Grouping Time (ms)", true, false, false),
    SORT_TIME("Sorting Time (ms)", true, false, false),
    MERGE_TIME("Merge Time (ms)", true, false, false),

    /**
     * From here down, columns have no trace value and are resolved only by getValueForColumn.
     */
    TOTAL_COUNT("Total Count", false, true, true),
    TOTAL_MEAN("Mean Total Time (ms)", false, true, true),
    RETURNED_ROWS_MEAN("Mean Returned Rows", false, true, true),
    AVAILABLE_ROWS_MEAN("Mean Available Rows", false, true, true),
    INVALID_COUNT("Invalid Count", false, true, true),
    TIMED_OUT_COUNT("Timed Out Count", false, true, true),
    QUERY_COUNT("Query Count", false, true, true),
    QUERY_MEAN("Mean Query Time (ms)", false, true, true),
    GROUP_COUNT("Grouping Count", false, true, true),
    GROUP_MEAN("Mean Grouping Time (ms)", false, true, true),
    SORT_COUNT("Sorting Count", false, true, true),
    SORT_MEAN("Mean Sorting Time (ms)", false, true, true),
    MERGE_COUNT("Merging Count", false, true, true),
    MERGE_MEAN("Mean Merging Time (ms)", false, true, true),

    PROCESS_MODEL_REPORT_COUNT("Process Model Report Count", false, true, true),
    PROCESS_MODEL_VERSION_REPORT_COUNT("Process Model Version Report Count", false, true, true),
    PROCESS_REPORT_COUNT("Process Report Count", false, true, true),
    TASK_REPORT_COUNT("Task Report Count", false, true, true),
    SYSTEM_CONTEXT_COUNT("System Context Count", false, true, true),
    PROCESS_MODEL_CONTEXT_COUNT("Process Model Context Count", false, true, true),
    PROCESS_MODEL_VERSION_CONTEXT_COUNT("Process Model Version Context Count", false, true, true),
    NODE_CONTEXT_COUNT("Node Context Count", false, true, true),
    PROCESS_CONTEXT_COUNT("Process Context Count", false, true, true),
    CREATOR_CONTEXT_COUNT("Creator Context Count", false, true, true),
    LAST_MODIFIER_CONTEXT_COUNT("Last Modifier Context Count", false, true, true),
    INITIATOR_CONTEXT_COUNT("Initiator Context Count", false, true, true),
    ATTRIBUTED_USER_CONTEXT_COUNT("Attributed User Context Count", false, true, true),
    ASSIGNED_GROUP_CONTEXT_COUNT("Assigned Group Context Count", false, true, true),
    OWNER_CONTEXT_COUNT("Owner Context Count", false, true, true),
    ATTRIBUTED_GROUP_CONTEXT_COUNT("Attributed Group Context Count", false, true, true),

    TOTAL_MIN("Minimum Total Execution Time (ms)", false, true, true),
    TOTAL_MAX("Maximum Total Execution Time (ms)", false, true, true),
    RETURNED_ROWS_MIN("Minimum Returned Rows", false, true, true),
    RETURNED_ROWS_MAX("Maximum Returned Rows", false, true, true),
    AVAILABLE_ROWS_MIN("Minimum Available Rows", false, true, true),
    AVAILABLE_ROWS_MAX("Maximum Available Rows", false, true, true),
    QUERY_MIN("Minimum Query Time (ms)", false, true, true),
    QUERY_MAX("Maximum Query Time (ms)", false, true, true),
    GROUP_MIN("Minimum Grouping Time (ms)", false, true, true),
    GROUP_MAX("Maximum Grouping Time (ms)", false, true, true),
    SORT_MIN("Minimum Sorting Time (ms)", false, true, true),
    SORT_MAX("Maximum Sorting Time (ms)", false, true, true),
    MERGE_MIN("Minimum Merging Time (ms)", false, true, true),
    MERGE_MAX("Maximum Merging Time (ms)", false, true, true);

    private final String columnName;
    private final boolean showInTrace;
    private final boolean showInSummary;
    private final boolean showInDetails;

    ReportMetricColumn(String columnName, boolean showInTrace, boolean showInSummary, boolean showInDetails) {
      this.columnName = columnName;
      this.showInTrace = showInTrace;
      this.showInSummary = showInSummary;
      this.showInDetails = showInDetails;
    }

    @Override
    public String getColumnName() {
      return columnName;
    }

    @Override
    public boolean isShownInTrace() {
      return showInTrace;
    }

    @Override
    public boolean isShownInSummary() {
      return showInSummary;
    }

    @Override
    public boolean isShownInDetails() {
      return showInDetails;
    }
  }

  /**
   * Zeroes every statistic and counter but leaves arfDocumentId alone, so a keyed aggregate keeps
   * its identity across a reset.
   */
  @Override
  protected void reset() {
    totalTime.reset();
    returnedRows.reset();
    availableRows.reset();
    timedOutCount.set(0);
    invalidCount.set(0);
    queryTime.reset();
    groupTime.reset();
    sortTime.reset();
    mergeTime.reset();
    reportTypeCounter.reset();
    reportContextCounter.reset();
  }

  /**
   * An entry without a ReportData is dropped before any counter changes. Every other entry is
   * recorded into each of the seven metrics, even when a phase time is zero, and tallied once in
   * each enumerated counter.
   */
  @Override
  public void recordData(ReportLoggingData loggingData) {
    final ReportData spec = loggingData.getSpec();
    if(spec == null) {
      return;
    }

    reportTypeCounter.increment(loggingData.getType());
    reportContextCounter.increment(loggingData.getContext());

    // Invalid and timed-out entries are still recorded into all the metrics below; only these two
    // counters set them apart.
    if(!loggingData.isValid()) {
      invalidCount.incrementAndGet();
    }
    
    if (loggingData.isTimedOut()) {
      timedOutCount.incrementAndGet();
    }

    // Row counts of -1, which ReportLoggingData sets when no result page or results array existed,
    // are passed on unchanged.
    returnedRows.record(loggingData.getReturnedRows());
    availableRows.record(loggingData.getAvailableRows());
    totalTime.record(loggingData.getTotalTime());
    queryTime.record(loggingData.getQueryTime());
    groupTime.record(loggingData.getGroupTime());
    sortTime.record(loggingData.getSortTime());
    mergeTime.record(loggingData.getMergeTime());
  }

  /**
   * The three layouts pass the same full column array and differ only in the monitoring level they
   * pass.
   */
  public static class TraceLayout extends AbstractLogLayout {
    public TraceLayout() {
      super(ReportMetricColumn.values(), MonitoringLevel.TRACE);
    }
  }

  public static class SummaryLayout extends AbstractLogLayout {
    public SummaryLayout() {
      super(ReportMetricColumn.values(), MonitoringLevel.SUMMARY);
    }
  }
  
  public static class DetailsLayout extends AbstractLogLayout {
    public DetailsLayout() {
      super(ReportMetricColumn.values(), MonitoringLevel.DETAILS);
    }
  }

  /**
   * Looks a column up by its enum constant name, not its display text. For example, "TOTAL_MEAN"
   * returns totalTime.getMean(), while "Mean Total Time (ms)" makes valueOf throw, which is logged
   * and answered with null. Trace-only columns such as REPORT_NAME fall to the default branch and
   * also yield null, since no aggregate holds them.
   */
  @Override
  public Object getValueForColumn(String column) {
    try {
      switch (ReportMetricColumn.valueOf(column)){
      case ARF_CONTENT_ID:
        return arfDocumentId;
      case TOTAL_COUNT:
        return totalTime.getCount();
      case TOTAL_MEAN:
        return totalTime.getMean();
      case RETURNED_ROWS_MEAN:
        return returnedRows.getMean();
      case AVAILABLE_ROWS_MEAN:
        return availableRows.getMean();
      case INVALID_COUNT:
        return invalidCount.get();
      case TIMED_OUT_COUNT:
        return timedOutCount.get();
      case QUERY_COUNT:
        return queryTime.getCount();
      case QUERY_MEAN:
        return queryTime.getMean();
      case GROUP_COUNT:
        return groupTime.getCount();
      case GROUP_MEAN:
        return groupTime.getMean();
      case SORT_COUNT:
        return sortTime.getCount();
      case SORT_MEAN:
        return sortTime.getMean();
      case MERGE_COUNT:
        return mergeTime.getCount();
      case MERGE_MEAN:
        return mergeTime.getMean();
      // These integer codes must match getNameForReportType and getNameForContextType. For
      // instance, report type 3 is counted here as PROCESS_MODEL_VERSION_REPORT_COUNT and labelled
      // "Process Model Version" there, so a change to a code must be made in both places.
      case PROCESS_MODEL_REPORT_COUNT:
        return reportTypeCounter.getCount(0);
      case PROCESS_MODEL_VERSION_REPORT_COUNT:
        return reportTypeCounter.getCount(3);
      case PROCESS_REPORT_COUNT:
        return reportTypeCounter.getCount(1);
      case TASK_REPORT_COUNT:
        return reportTypeCounter.getCount(2);
      case SYSTEM_CONTEXT_COUNT:
        return reportContextCounter.getCount(0);
      case PROCESS_MODEL_CONTEXT_COUNT:
        return reportContextCounter.getCount(1);
      case PROCESS_MODEL_VERSION_CONTEXT_COUNT:
        return reportContextCounter.getCount(2);
      case NODE_CONTEXT_COUNT:
        return reportContextCounter.getCount(3);
      case PROCESS_CONTEXT_COUNT:
        return reportContextCounter.getCount(4);
      case CREATOR_CONTEXT_COUNT:
        return reportContextCounter.getCount(5);
      case LAST_MODIFIER_CONTEXT_COUNT:
        return reportContextCounter.getCount(6);
      case INITIATOR_CONTEXT_COUNT:
        return reportContextCounter.getCount(7);
      case ATTRIBUTED_USER_CONTEXT_COUNT:
        return reportContextCounter.getCount(8);
      case ASSIGNED_GROUP_CONTEXT_COUNT:
        return reportContextCounter.getCount(9);
      case OWNER_CONTEXT_COUNT:
        return reportContextCounter.getCount(10);
      case ATTRIBUTED_GROUP_CONTEXT_COUNT:
        return reportContextCounter.getCount(11);
      case TOTAL_MIN:
        return totalTime.getMin();
      case TOTAL_MAX:
        return totalTime.getMax();
      case RETURNED_ROWS_MIN:
        return returnedRows.getMin();
      case RETURNED_ROWS_MAX:
        return returnedRows.getMax();
      case AVAILABLE_ROWS_MIN:
        return availableRows.getMin();
      case AVAILABLE_ROWS_MAX:
        return availableRows.getMax();
      case QUERY_MIN:
        return queryTime.getMin();
      case QUERY_MAX:
        return queryTime.getMax();
      case GROUP_MIN:
        return groupTime.getMin();
      case GROUP_MAX:
        return groupTime.getMax();
      case SORT_MIN:
        return sortTime.getMin();
      case SORT_MAX:
        return sortTime.getMax();
      case MERGE_MIN:
        return mergeTime.getMin();
      case MERGE_MAX:
        return mergeTime.getMax();
      default:
        return null;
      }
    } catch (IllegalArgumentException iae) {
      LOG.error("Attempt to access invalid report data column [" + column + "]");
      return null;
    }
  }

  /**
   * Labels used only in trace lines.
   */
  private static final String NAME_REPORT_TYPE_PROCESS_MODEL = "Process Model"; 
  private static final String NAME_REPORT_TYPE_PROCESS = "Process";
  private static final String NAME_REPORT_TYPE_TASK = "Task";
  private static final String NAME_REPORT_TYPE_PROCESS_MODEL_VERSION = "Process Model Version";
  
  /**
   * Maps a report type code to its trace label; e.g. 2 gives "Task" and 7 gives "Other Report
   * Type".
   */
  private static String getNameForReportType(int reportType) {
    switch (reportType) {
    case 0:
      return NAME_REPORT_TYPE_PROCESS_MODEL;
    case 1:
      return NAME_REPORT_TYPE_PROCESS;
    case 2:
      return NAME_REPORT_TYPE_TASK;
    case 3:
      return NAME_REPORT_TYPE_PROCESS_MODEL_VERSION;
    default:
      return "Other Report Type";
    }
  }
  
  private static final String NAME_CONTEXT_TYPE_SYSTEM = "System";
  private static final String NAME_CONTEXT_TYPE_PROCESS_MODEL = "Process Model";
  private static final String NAME_CONTEXT_TYPE_PROCESS_MODEL_VERSION = "Process Model Version";
  private static final String NAME_CONTEXT_TYPE_NODE = "Node";
  private static final String NAME_CONTEXT_TYPE_PROCESS = "Process";
  private static final String NAME_CONTEXT_TYPE_CREATOR = "Creator";
  private static final String NAME_CONTEXT_TYPE_LAST_MODIFIER = "Last Modifier";
  private static final String NAME_CONTEXT_TYPE_INITIATOR = "Initiator";
  private static final String NAME_CONTEXT_TYPE_ATTRIBUTED_USER = "Attributed User";
  private static final String NAME_CONTEXT_TYPE_ASSIGNED_GROUP = "Assigned Group";
  private static final String NAME_CONTEXT_TYPE_OWNER = "Owner";
  private static final String NAME_CONTEXT_TYPE_ATTRIBUTED_GROUP = "Attributed Group";
  
  /**
   * Codes 0 to 11 get their own label; any other value, negative ones included, gives "Other
   * Context Type".
   */
  private static String getNameForContextType(int contextType) {
    switch (contextType) {
    case 0:
      return NAME_CONTEXT_TYPE_SYSTEM;
    case 1:
      return NAME_CONTEXT_TYPE_PROCESS_MODEL;
    case 2:
      return NAME_CONTEXT_TYPE_PROCESS_MODEL_VERSION;
    case 3:
      return NAME_CONTEXT_TYPE_NODE;
    case 4:
      return NAME_CONTEXT_TYPE_PROCESS;
    case 5:
      return NAME_CONTEXT_TYPE_CREATOR;
    case 6:
      return NAME_CONTEXT_TYPE_LAST_MODIFIER;
    case 7:
      return NAME_CONTEXT_TYPE_INITIATOR;
    case 8:
      return NAME_CONTEXT_TYPE_ATTRIBUTED_USER;
    case 9:
      return NAME_CONTEXT_TYPE_ASSIGNED_GROUP;
    case 10:
      return NAME_CONTEXT_TYPE_OWNER;
    case 11:
      return NAME_CONTEXT_TYPE_ATTRIBUTED_GROUP;
    default:
      return "Other Context Type";
    }
  }
  
  /**
   * Builds one trace row from a single entry without touching this object's aggregates. Values are
   * appended in ReportMetricColumn declaration order, only for trace-flagged columns. It returns
   * null, not an empty list, when the entry has no ReportData.
   */
  @Override
  public List<Object> getTraceLine(ReportLoggingData loggingData) {
    final ReportData spec = loggingData.getSpec();
    if(spec == null) {
      return null;
    }
    
    List<Object> traceLine = new ArrayList<Object>();
    for(ReportMetricColumn column : ReportMetricColumn.values()) {
      if (column.isShownInTrace()) {
        switch(column) {
        case ARF_CONTENT_ID:
          // The entry's own id, already -1 when the report had no document id, not this
          // aggregate's arfDocumentId.
          traceLine.add(loggingData.getId());
          break;
        case REPORT_NAME:
          traceLine.add(loggingData.getReportName());
          break;
        case USERNAME:
          traceLine.add(loggingData.getUsername());
          break;
        case REPORT_TYPE:
          // The trace shows labels, whereas the aggregates count raw codes.
          traceLine.add(getNameForReportType(loggingData.getType()));
          break;
        case CONTEXT_TYPE:
          traceLine.add(getNameForContextType(loggingData.getContext()));
          break;
        case IS_VALID:
          traceLine.add(loggingData.isValid());
          break;
        case NO_TIMEOUT:
          // Inverted so the column reads true when the report finished within its time limit.
          traceLine.add(!loggingData.isTimedOut());
          break;
        case RETURNED_ROWS:
          traceLine.add(loggingData.getReturnedRows());
          break;
        case AVAILABLE_ROWS:
          traceLine.add(loggingData.getAvailableRows());
          break;
        case TOTAL_TIME:
          traceLine.add(loggingData.getTotalTime());
          break;
        case QUERY_TIME:
          traceLine.add(loggingData.getQueryTime());
          break;
        case GROUP_TIME:
          traceLine.add(loggingData.getGroupTime());
          break;
        case SORT_TIME:
          traceLine.add(loggingData.getSortTime());
          break;
        case MERGE_TIME:
          traceLine.add(loggingData.getMergeTime());
          break;
        // Reached only by a trace-flagged constant without a case here; such a column would add no
        // value and shift every later value one place left.
        default:
          break;
        }
      }
    }
    return traceLine;
  }

  /**
   * totalTime's count stands for the number of accepted entries, because recordData records
   * totalTime for each of them.
   */
  @Override
  public boolean isEmpty() {
    return totalTime.getCount() == 0;
  }

  /**
   * Returns every constant, trace-only ones included; each carries its own show flags.
   */
  @Override
  public AggregatedColumn[] getColumns() {
    return ReportMetricColumn.values();
  }
}
