/*
 * Aggregates expression evaluation timings for either the overall summary or one expression name
 * and type. Every record passed to recordData updates the total and individual timings, and the
 * function, rule or smart service timing when its type matches. getValueForColumn reads the
 * aggregates by column for the summary and details layouts. getTraceLine builds one row from a
 * single record and the caller's thread and security context, and changes no stored state.
 * Equality, hashing and ordering use only the name and type, so two instances for the same
 * expression are equal whatever their recorded values.
 */
package com.torneno.common.monitoring;

import com.torneno.core.monitoring.ExpressionLoggingData;
import com.torneno.core.monitoring.ExpressionType;
import com.torneno.security.auth.SecurityContextProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;

class ExpressionAggregatedData extends AggregatedData<ExpressionLoggingData> {
  private final String name;

  private final ExpressionType type;

  private final SecurityContextProvider securityContextProvider;

  /**
   * totalTime and individualTime receive every record. The three category metrics receive only
   * their matching types, so their counts add up to no more than the total count.
   */
  private final Metric totalTime = new Metric(true);
  private final Metric individualTime = new Metric(true);
  private final Metric functionTime = new Metric(true);
  private final Metric ruleTime = new Metric(true);
  private final Metric smartServiceTime = new Metric(true);

  private static final Logger LOG = Logger.getLogger(ExpressionAggregatedData.class);

  /**
   * The three flags pick the layouts a column appears in: trace, summary, details. Declaration
   * order is the order in which getTraceLine adds values. INDIVIDUAL_COUNT has all three flags
   * false, so it appears in none of them.
   */
  public enum ExpressionMetricColumn implements AggregatedColumn {
    NAME("Name", true, false, true),
    TYPE("Type", true, false, true),
    TOTAL_TIME("Total Time (ms)", true, false, false),
    USER("User", true, false, false),
    THREAD("Thread", true, false, false),
    INDIVIDUAL_TIME("Individual Time (ms)", true, false, false),
    PARENT_RULE_NAME("Called By Rule", true, false, false),
    FUNCTION_COUNT("Function Count", false, true, false),
    FUNCTION_MEAN("Mean Function Time (ms)", false, true, false),
    RULE_COUNT("Rule Count", false, true, false),
    RULE_MEAN("Mean Rule Time (ms)", false, true, false),
    FUNCTION_MIN("Minimum Function Time (ms)", false, true, false),
    FUNCTION_MAX("Maximum Function Time (ms)", false, true, false),
    RULE_MIN("Minimum Rule Time (ms)", false, true, false),
    RULE_MAX("Maximum Rule Time (ms)", false, true, false),
    SMART_SERVICE_COUNT("Smart Service Count", false, true, false),
    SMART_SERVICE_MEAN("Mean Smart Service Time (ms)", false, true, false),
    SMART_SERVICE_MIN("Minimum Smart Service Time (ms)", false, true, false),
    SMART_SERVICE_MAX("Maximum Smart Service Time (ms)", false, true, false),
    TOTAL_COUNT("Total Count", false, false, true),
    TOTAL_MEAN("Mean Total Time (ms)", false, false, true),
    TOTAL_MIN("Minimum Total Time (ms)", false, false, true),
    TOTAL_MAX("Maximum Total Time (ms)", false, false, true),
    INDIVIDUAL_COUNT("Individual Count", false, false, false),
    INDIVIDUAL_TIME_MEAN("Mean Individual Time (ms)", false, false, true),
    INDIVIDUAL_TIME_MIN("Minimum Individual Time (ms)", false, false, true),
    INDIVIDUAL_TIME_MAX("Maximum Individual Time (ms)", false, false, true)
    ;

    private final String columnName;
    private final boolean showInTrace;
    private final boolean showInSummary;
    private final boolean showInDetails;

    ExpressionMetricColumn(String columnName, boolean showInTrace, boolean showInSummary, boolean showInDetails) {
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
   * The summary instance is named "summary" and has no type, because it takes records of every
   * type.
   */
  public ExpressionAggregatedData(SecurityContextProvider securityContextProvider) {
    this("summary", null, securityContextProvider);
  }

  /**
   * Creates the data for a single named expression of the given type. Summary data
   * is created with the single-argument constructor instead.
   */
  public ExpressionAggregatedData(String name, ExpressionType type, SecurityContextProvider securityContextProvider) {
    this.name = name;
    this.type = type;
    this.securityContextProvider = securityContextProvider;
  }

  @Override
  protected void reset() {
    // Only the metrics are cleared; name and type stay, so the same instance can go on collecting
    // for the next period.
    this.totalTime.reset();
    this.individualTime.reset();
    this.functionTime.reset();
    this.ruleTime.reset();
    this.smartServiceTime.reset();
  }

  @Override
  public void recordData(ExpressionLoggingData loggingData) {
    long executionTime = loggingData.getTotalTime();
    ExpressionType functionType = loggingData.getType();
    this.totalTime.record(executionTime);
    // FUNCTION and APPIAN_FUNCTION both feed functionTime. Any type not listed here reaches only
    // the total and individual metrics.
    switch (functionType) {
      case FUNCTION:
      case APPIAN_FUNCTION:
        this.functionTime.record(executionTime);
        break;
      case RULE:
        this.ruleTime.record(executionTime);
        break;
      case SMART_SERVICE:
          this.smartServiceTime.record(executionTime);
          break;

    }
    // Recorded for every type, unlike the category metrics.
    long executionTimeWithoutParams = loggingData.getIndividualTime();

    this.individualTime.record(executionTimeWithoutParams);
  }

  public static class TraceLayout extends AbstractLogLayout {
    public TraceLayout() {
      // Each layout gets the full column array together with one MonitoringLevel.
      super(ExpressionMetricColumn.values(), MonitoringLevel.TRACE);
    }
  }

  public static class SummaryLayout extends AbstractLogLayout {
    public SummaryLayout() {
      super(ExpressionMetricColumn.values(), MonitoringLevel.SUMMARY);
    }
  }

  public static class DetailsLayout extends AbstractLogLayout {
    public DetailsLayout() {
      super(ExpressionMetricColumn.values(), MonitoringLevel.DETAILS);
    }
  }

  @Override
  public Object getValueForColumn(String column) {
    try {
      // The column is matched by enum constant name, not by its label: "TOTAL_MEAN" works, but
      // "Mean Total Time (ms)" throws IllegalArgumentException, which is logged, and null is
      // returned. Trace-only columns such as USER reach the default branch and also return null.
      switch (ExpressionMetricColumn.valueOf(column)) {
        case NAME: return name;
        case TYPE: return type.getLabel();
        case TOTAL_COUNT: return this.totalTime.getCount();
        case TOTAL_MEAN: return this.totalTime.getMean();
        case FUNCTION_COUNT: return this.functionTime.getCount();
        case FUNCTION_MEAN: return this.functionTime.getMean();
        case RULE_COUNT: return this.ruleTime.getCount();
        case RULE_MEAN: return this.ruleTime.getMean();
        case TOTAL_MIN: return this.totalTime.getMin();
        case TOTAL_MAX: return this.totalTime.getMax();
        case FUNCTION_MIN: return functionTime.getMin();
        case FUNCTION_MAX: return functionTime.getMax();
        case RULE_MIN: return ruleTime.getMin();
        case RULE_MAX: return ruleTime.getMax();
        case SMART_SERVICE_COUNT: return smartServiceTime.getCount();
        case SMART_SERVICE_MEAN: return smartServiceTime.getMean();
        case SMART_SERVICE_MIN: return smartServiceTime.getMin();
        case SMART_SERVICE_MAX: return smartServiceTime.getMax();
        case INDIVIDUAL_COUNT: return this.individualTime.getCount();
        case INDIVIDUAL_TIME_MEAN: return this.individualTime.getMean();
        case INDIVIDUAL_TIME_MIN: return this.individualTime.getMin();
        case INDIVIDUAL_TIME_MAX: return this.individualTime.getMax();

        default:
          return null;
      }
    }
    catch(IllegalArgumentException iae) {
      LOG.error("Attempt to access invalid report data column ["+ column + "]");
      return null;
    }
  }

  public List<Object> getTraceLine(ExpressionLoggingData loggingData) {
    String functionName = loggingData.getName();
    ExpressionType expressionType = loggingData.getType();
    long totalTime = loggingData.getTotalTime();
    long timeWithoutParams = loggingData.getIndividualTime();
    // Walks the columns in declaration order and adds only those flagged for trace, so each row
    // has seven entries, NAME through PARENT_RULE_NAME.
    ExpressionMetricColumn[] columnArray = ExpressionMetricColumn.values();
    List<Object> traceLine = new ArrayList<>(columnArray.length);
    for(ExpressionMetricColumn column: columnArray) {
      if(column.isShownInTrace()) {
        switch (column) {
          case NAME:
            traceLine.add(functionName);
            break;
          case TYPE:
            traceLine.add(expressionType.getLabel());
            break;
          case TOTAL_TIME:
            traceLine.add(totalTime);
            break;
          case USER:
            // An empty string stands in for a missing provider or context, so the row keeps the
            // same number of entries.
            if (securityContextProvider==null || securityContextProvider.get()==null) {
              traceLine.add("");
            } else {
              traceLine.add(securityContextProvider.get().getUserUuid());
            }
            break;
          case THREAD:
            // This is the id of the thread that builds the line, so the row names the evaluating
            // thread only when it is built on that thread.
            traceLine.add(Thread.currentThread().getId());
            break;
          case INDIVIDUAL_TIME:
            traceLine.add(timeWithoutParams);
            break;
          case PARENT_RULE_NAME:
            Optional<String> parentRuleName = loggingData.getParentRuleName();
            traceLine.add(parentRuleName.orElse(""));
            break;

        }
      }
    }

    return traceLine;
  }

  @Override
  public boolean isEmpty() {
    // totalTime is fed by every record, so its count is the number of records since the last
    // reset.
    return this.totalTime.getCount()==0;
  }

  @Override
  public AggregatedColumn[] getColumns() {
    return ExpressionMetricColumn.values();
  }

  /**
   * Compares this object with the specified object for order, by comparing their name and type.
   * Objects of other types compare as equal.
   *
   * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object
   */
  public int compareTo(AggregatedData o) {
    // Orders by name and then by type. Any other AggregatedData subtype compares as 0.
    if (o instanceof ExpressionAggregatedData) {
      ExpressionAggregatedData that = (ExpressionAggregatedData) o;
      return new CompareToBuilder()
          .append(this.name, that.name)
          .append(this.type, that.type)
          .toComparison();
    } else {
      return 0;
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Requires the exact class, so a subclass instance is never equal to this one.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ExpressionAggregatedData that = (ExpressionAggregatedData) o;
    return new EqualsBuilder()
        .append(this.name, that.name)
        .append(this.type, that.type)
        .isEquals();
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal instances hash alike.
    return new HashCodeBuilder()
        .append(this.name)
        .append(this.type)
        .toHashCode();
  }

}
