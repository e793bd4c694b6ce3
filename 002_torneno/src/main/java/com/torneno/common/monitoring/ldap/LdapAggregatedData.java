/*
 * Accumulates LDAP call records into a count, execution-time statistics and a tally of successful
 * authentications, and turns them into column values for CSV logging. recordData feeds each record
 * into a Metric and an AtomicLong, getValueForColumn reads those back by column name, and reset
 * swaps in fresh counters so that a new period starts from zero. The LdapColumns enum fixes both
 * the column order and which columns appear at the trace, summary and details levels, and the
 * nested layouts build their CSV headers from it. getTraceLine ignores the aggregates and echoes
 * the raw fields of a single record.
 */
package com.torneno.common.monitoring.ldap;

import com.torneno.common.logging.CsvLayout;
import com.torneno.common.monitoring.AggregatedData;
import com.torneno.common.monitoring.Metric;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class LdapAggregatedData extends AggregatedData<LdapLoggingData> {

  private Metric execution = new Metric();
  private AtomicLong successfulAuthentications = new AtomicLong();
  /**
   * Set only by the one-argument constructor. It stays null for an instance built with the
   * no-argument constructor, and reset leaves it untouched.
   */
  private String operation;

  public LdapAggregatedData(String operation) {
    this();

    this.operation = operation;
  }

  public LdapAggregatedData() {
    // default constructor
  }

  @Override
  public void recordData(LdapLoggingData loggingData) {
    execution.record(loggingData.getExecutionTimeInMs());
    if (loggingData.isAuthSuccessful()) {
      successfulAuthentications.incrementAndGet();
    }
  }

  @Override
  public boolean isEmpty() {
    // Emptiness depends only on the execution count, because every recorded entry adds one timing
    // sample.
    return execution.getCount() == 0;
  }

  @Override
  protected void reset() {
    // Replaces the counters rather than clearing them, and keeps the operation label.
    execution = new Metric();
    successfulAuthentications = new AtomicLong();
  }

  @Override
  public AggregatedColumn[] getColumns() {
    return LdapColumns.values();
  }

  @Override
  public Object getValueForColumn(String column) {
    // valueOf throws IllegalArgumentException for a name that is not an LdapColumns constant.
    // USERNAME, EXECUTION_TIME and AUTH_SUCCESSFUL fall through to default and yield null, because
    // they are per-record values.
    switch (LdapColumns.valueOf(column)) {
      case TOTAL_COUNT:
        return execution.getCount();
      case EXECUTION_TIME_MEAN_IN_MS:
        return execution.getMean();
      case EXECUTION_TIME_MIN_IN_MS:
        return execution.getMin();
      case EXECUTION_TIME_MAX_IN_MS:
        return execution.getMax();
      case NUM_SUCCESSFUL_AUTHENTICATIONS:
        return successfulAuthentications.get();
      case NUM_FAILED_AUTHENTICATIONS:
        // Failures are derived rather than counted: with 10 records of which 7 succeeded, this
        // returns 3.
        return execution.getCount() - successfulAuthentications.get();
      case OPERATION:
        return operation;
      default:
        return null;
    }
  }

  @Override
  public List<Object> getTraceLine(LdapLoggingData loggingData) {
    LdapColumns[] columnArray = LdapColumns.values();
    List<Object> traceLine = Lists.newArrayListWithCapacity(columnArray.length);
    for (LdapColumns column : columnArray) {
      // Only USERNAME, OPERATION, EXECUTION_TIME and AUTH_SUCCESSFUL pass this check, so the line
      // holds those four values in declaration order.
      if (column.isShownInTrace()) {
        switch (column) {
          case OPERATION:
            traceLine.add(loggingData.getOperation());
            break;
          case USERNAME:
            traceLine.add(loggingData.getUsername());
            break;
          case EXECUTION_TIME:
            traceLine.add(loggingData.getExecutionTimeInMs());
            break;
          case AUTH_SUCCESSFUL:
            traceLine.add(loggingData.isAuthSuccessful());
            break;
        }
      }
    }
    return traceLine;
  }

  /**
   * The flags for each constant are trace, summary and details, and declaration order is column
   * order. Summary shows TOTAL_COUNT and the three execution-time figures. Details adds OPERATION
   * and the two authentication counts.
   */
  public enum LdapColumns implements AggregatedColumn {
    USERNAME("Username", true, false, false),
    OPERATION("Operation", true, false, true),
    EXECUTION_TIME("Execution time (ms)", true, false, false),
    AUTH_SUCCESSFUL("Authentication successful", true, false, false),
    TOTAL_COUNT("Total count", false, true, true),
    EXECUTION_TIME_MEAN_IN_MS("Mean execution time (ms)", false, true, true),
    EXECUTION_TIME_MIN_IN_MS("Min execution time (ms)", false, true, true),
    EXECUTION_TIME_MAX_IN_MS("Max execution time (ms)", false, true, true),
    NUM_SUCCESSFUL_AUTHENTICATIONS("Number of successful authentications", false, false, true),
    NUM_FAILED_AUTHENTICATIONS("Number of failed authentications", false, false, true);

    private final String label;
    private final boolean showInTrace;
    private final boolean showInSummary;
    private final boolean showInDetails;

    LdapColumns(final String label, final boolean showInTrace, final boolean showInSummary, final boolean showInDetails) {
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

  public static class TraceLayout extends AbstractLogLayout {
    public TraceLayout() {
      super(LdapColumns.values(), MonitoringLevel.TRACE);
    }
  }

  public static class DetailsLayout extends AbstractLogLayout {
    public DetailsLayout() {
      super(LdapColumns.values(), MonitoringLevel.DETAILS);
    }
  }

  public static class SummaryLayout extends AbstractLogLayout {
    public SummaryLayout() {
      super(LdapColumns.values(), MonitoringLevel.SUMMARY);
    }
  }

  protected static abstract class AbstractLogLayout extends CsvLayout {
    public AbstractLogLayout(final AggregatedColumn[] columns, final MonitoringLevel monitoringLevel) {
      // The header follows the columns selected for the given level, and a timestamp is enabled
      // for each line.
      setColumnNames(AggregatedData.getColumnNames(columns, monitoringLevel));
      setAddTimestamp(true);
    }
  }
}
