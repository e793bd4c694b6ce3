/*
 * Aggregates the timings of record operations for the monitoring tables. Each logged operation
 * adds its nanosecond time to one Metric, and getValueForColumn turns that Metric's count, total,
 * mean, minimum and maximum into milliseconds, one column at a time.
 * RecordOperationsAggregatedDataCollector keeps one instance for the summary and one for each
 * operation name, and the operation field names the rows of the details table. No trace lines are
 * produced.
 */
package com.torneno.record.persist.monitoring;

import com.torneno.common.monitoring.AggregatedData;
import com.torneno.common.monitoring.Metric;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Counts the operations on records and their times, for one operation or for all of them in the
 * summary.
 */
public class RecordOperationsAggregatedData extends AggregatedData<RecordOperationsLoggingData> {
  /**
   * Volatile, so a reader on another thread sees the last operation that recordData wrote.
   */
  private volatile String operation;
  private final Metric totalTime = new Metric(true);

  /**
   * Each constant gives a column label and says whether the column appears in the trace, summary
   * and details tables. No column is shown in the trace, which matches getTraceLine, and the
   * operation column appears only in the details.
   */
  public static enum RecordOperationsColumn implements AggregatedColumn {
    OPERATION("Operation", false, false, true),
    COUNT("Count", false, true, true),
    TOTAL_TIME("Total Time (ms)", false, true, true),
    MEAN_TIME("Mean Time (ms)", false, true, true),
    MIN_TIME("Minimum Time (ms)", false, true, true),
    MAX_TIME("Maximum Time (ms)", false, true, true);

    private final String label;
    private final boolean showInTrace;
    private final boolean showInSummary;
    private final boolean showInDetails;

    private RecordOperationsColumn(String label, boolean showInTrace, boolean showInSummary, boolean showInDetails) {
      this.label = label;
      this.showInTrace = showInTrace;
      this.showInSummary = showInSummary;
      this.showInDetails = showInDetails;
    }

    @Override
    public String getColumnName() {
      return label;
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

  @Override
  public void recordData(RecordOperationsLoggingData loggingData) {
    // The operation is overwritten on every call rather than checked. The time given to the metric
    // is the nanosecond total that the logging data carries.
    operation = loggingData.getOperation();
    totalTime.record(loggingData.getTotalTime());
  }

  @Override
  public boolean isEmpty() {
    // Emptiness follows only the metric's count, so an instance that has recorded nothing, or has
    // been reset, reports empty.
    return totalTime.getCount() == 0;
  }

  @Override
  protected void reset() {
    totalTime.reset();
  }

  @Override
  public AggregatedColumn[] getColumns() {
    return RecordOperationsColumn.values();
  }

  @Override
  public Object getValueForColumn(String column) {
    // The column is looked up by its enum constant name, such as TOTAL_TIME, not by its label. An
    // unknown name makes valueOf throw IllegalArgumentException.
    switch (RecordOperationsColumn.valueOf(column)) {
    case OPERATION : return operation;
    case COUNT : return totalTime.getCount();
    // toMillis truncates, so a total of 2,500,000 ns reads as 2 ms.
    case TOTAL_TIME : return TimeUnit.NANOSECONDS.toMillis(totalTime.getTotal());
    // The mean is first rounded to whole nanoseconds and then truncated to milliseconds. For
    // example, 1,999,999.6 ns rounds to 2,000,000 ns and reads as 2 ms.
    case MEAN_TIME : return TimeUnit.NANOSECONDS.toMillis(Math.round(Double.valueOf(totalTime.getMean())));
    case MIN_TIME : return TimeUnit.NANOSECONDS.toMillis(totalTime.getMin());
    case MAX_TIME : return TimeUnit.NANOSECONDS.toMillis(totalTime.getMax());
    }
    return null;
  }

  @Override
  public List<Object> getTraceLine(RecordOperationsLoggingData loggingData) {
    return null;  //trace not supported
  }
}
