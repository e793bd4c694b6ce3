/*
 * Aggregates web API request records. Each recordData call feeds execution time and response size
 * into two Metric accumulators and increments one of five status-code range counters. The
 * collector keeps one instance as an overall summary and one per UUID for details, built with that
 * request's identifying fields. getValueForColumn reads the aggregate by column name, getTraceLine
 * builds a single-request row, and the nested layouts derive CSV headers from WebApiColumns for
 * each monitoring level.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvLayout;
import com.google.common.collect.Lists;
import com.google.common.collect.Range;
import com.google.common.collect.RangeMap;
import com.google.common.collect.TreeRangeMap;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

public class WebApiAggregatedData extends AggregatedData<WebApiLoggingData> {

  /**
   * Each key is both the lower bound of its range and, for 1XX, the width used to step between
   * ranges.
   */
  public static final int STATUS_CODE_RANGE_1XX_KEY = 100;
  public static final int STATUS_CODE_RANGE_2XX_KEY = 200;
  public static final int STATUS_CODE_RANGE_3XX_KEY = 300;
  public static final int STATUS_CODE_RANGE_4XX_KEY = 400;
  public static final int STATUS_CODE_RANGE_5XX_KEY = 500;

  private Metric execution;
  private Metric responseSize;
  /**
   * Holds half-open ranges [100,200) up to [500,600), each with its own counter.
   */
  private RangeMap<Integer, AtomicInteger> statusCodeRangeCounterMap = TreeRangeMap.create();

  private String uuid;
  private String urlAlias;
  private String username;
  private String httpMethod;
  private String portalName;

  public WebApiAggregatedData() {
    init();
  }

  public WebApiAggregatedData(String uuid, String urlAlias, String username,
      String httpMethod, String portalName) {
    // Runs init first, so the metrics and counters exist before the identifying fields are set.
    this();
    this.uuid = uuid;
    this.urlAlias = urlAlias;
    this.username = username;
    this.httpMethod = httpMethod;
    this.portalName = portalName;
  }

  private void init() {
    execution = new Metric();
    responseSize = new Metric();
    resetStatusCodeMap();
  }

  private void resetStatusCodeMap() {
    statusCodeRangeCounterMap.clear();

    // With i set to 100, 200, 300, 400 and 500 in turn, this builds exactly five ranges, the last
    // being [500,600).
    for(int i = STATUS_CODE_RANGE_1XX_KEY; i <= STATUS_CODE_RANGE_5XX_KEY; i += STATUS_CODE_RANGE_1XX_KEY) {
      statusCodeRangeCounterMap.put(Range.closedOpen(i, i + STATUS_CODE_RANGE_1XX_KEY), new AtomicInteger());
    }
  }

  @Override
  public void recordData(WebApiLoggingData loggingData) {
    execution.record(loggingData.getExecutionTimeInMs());
    responseSize.record(loggingData.getResponseSizeInBytes());
    // For example, 404 falls in [400,500) and increments the 4xx counter. A code of 0 or 600
    // matches no range and is not counted, but its time and size are still recorded above.
    AtomicInteger statusCodeCounter = statusCodeRangeCounterMap.get(loggingData.getStatusCode());
    if(statusCodeCounter != null) {
      statusCodeCounter.incrementAndGet();
    }
  }

  /**
   * True when no record has reached the execution metric since the last init.
   */
  public boolean isEmpty() {
    return execution.getCount() == 0;
  }

  /**
   * Replaces both Metric objects and puts fresh zeroed counters into the map.
   */
  protected void reset() {
    init();
  }

  public AggregatedColumn[] getColumns() {
    return WebApiColumns.values();
  }

  /**
   * The argument must be a constant name such as "EXECUTION_COUNT", not a label, or valueOf throws
   * IllegalArgumentException; trace-only columns such as STATUS_CODE fall to the default and yield
   * null.
   */
  public Object getValueForColumn(String column) {
    switch(WebApiColumns.valueOf(column)) {
    case UUID:
      return uuid;
    case ALIAS:
      return urlAlias;
    case EXECUTION_COUNT:
      return execution.getCount();
    case HTTPMETHOD:
      return httpMethod;
    case USERNAME:
      return username;
    case STATUS_CODE_1XX:
      return getStatusCodeRangeCount(STATUS_CODE_RANGE_1XX_KEY);
    case STATUS_CODE_2XX:
      return getStatusCodeRangeCount(STATUS_CODE_RANGE_2XX_KEY);
    case STATUS_CODE_3XX:
      return getStatusCodeRangeCount(STATUS_CODE_RANGE_3XX_KEY);
    case STATUS_CODE_4XX:
      return getStatusCodeRangeCount(STATUS_CODE_RANGE_4XX_KEY);
    case STATUS_CODE_5XX:
      return getStatusCodeRangeCount(STATUS_CODE_RANGE_5XX_KEY);
    case EXECUTION_TIME_MIN_IN_MS:
      return execution.getMin();
    case EXECUTION_TIME_MEAN_IN_MS:
      return execution.getMean();
    case EXECUTION_TIME_MAX_IN_MS:
      return execution.getMax();
    case RESPONSE_SIZE_MIN_IN_BYTES:
      return responseSize.getMin();
    case RESPONSE_SIZE_MEAN_IN_BYTES:
      return responseSize.getMean();
    case RESPONSE_SIZE_MAX_IN_BYTES:
      return responseSize.getMax();
    case PORTAL_NAME:
      // A missing portal name is reported as "N/A" rather than as an empty cell.
      return Optional.ofNullable(portalName).orElse("N/A");
    default:
      return null;
    }
  }

  @SuppressFBWarnings("NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE")
  private Integer getStatusCodeRangeCount(int statusCodeRangeKey) {
    AtomicInteger statusCodeRangeCounter = statusCodeRangeCounterMap.get(statusCodeRangeKey);
    return statusCodeRangeCounter.get();
  }

  @Override
  public List<Object> getTraceLine(WebApiLoggingData loggingData) {
    WebApiColumns[] columnArray = WebApiColumns.values();
    List<Object> traceLine = Lists.newArrayListWithCapacity(columnArray.length);

    for (WebApiColumns column : columnArray) {
      // Skips the aggregate-only columns, so the row keeps enum order: method, username, endpoint,
      // UUID, portal, status, time, size.
      if (!column.isShownInTrace()) {
        continue;
      }

      switch (column) {
      case UUID:
        traceLine.add(loggingData.getUuid());
        break;
      case ALIAS:
        traceLine.add(loggingData.getUrlAlias());
        break;
      case HTTPMETHOD:
        traceLine.add(loggingData.getHttpMethod());
        break;
      case USERNAME:
        traceLine.add(loggingData.getUsername());
        break;
      case PORTAL_NAME:
        traceLine.add(loggingData.getPortalName());
        break;
      case EXECUTION_TIME:
        traceLine.add(loggingData.getExecutionTimeInMs());
        break;
      case RESPONSE_SIZE_IN_BYTES:
        traceLine.add(loggingData.getResponseSizeInBytes());
        break;
      case STATUS_CODE:
        traceLine.add(loggingData.getStatusCode());
        break;
      default:
        break;
      }

    }

    return traceLine;
  }

  /**
   * The three flags choose whether a column appears in trace, summary or details output, and
   * declaration order sets the column order in each.
   */
  public static enum WebApiColumns implements AggregatedColumn {
    HTTPMETHOD("HTTP Method", true, false, true),
    USERNAME("Username", true, false, false),
    ALIAS("Endpoint", true, false, true),
    UUID("UUID", true, false, true),
    PORTAL_NAME("Portal Name", true, false, true),
    STATUS_CODE("Status code", true, false, false),
    EXECUTION_TIME("Execution time (ms)", true, false, false),
    RESPONSE_SIZE_IN_BYTES("Response size (bytes)", true, false, false),
    EXECUTION_COUNT("Execution Count", false, true, true),
    STATUS_CODE_1XX("Status code 1xx count", false, true, true),
    STATUS_CODE_2XX("Status code 2xx count", false, true, true),
    STATUS_CODE_3XX("Status code 3xx count", false, true, true),
    STATUS_CODE_4XX("Status code 4xx count", false, true, true),
    STATUS_CODE_5XX("Status code 5xx count", false, true, true),
    EXECUTION_TIME_MEAN_IN_MS("Mean execution time (ms)", false, true, true),
    EXECUTION_TIME_MIN_IN_MS("Min execution time (ms)", false, true, true),
    EXECUTION_TIME_MAX_IN_MS("Max execution time (ms)", false, true, true),
    RESPONSE_SIZE_MEAN_IN_BYTES("Mean response size (bytes)", false, true, true),
    RESPONSE_SIZE_MIN_IN_BYTES("Min response size (bytes)", false, true, true),
    RESPONSE_SIZE_MAX_IN_BYTES("Max response size (bytes)", false, true, true);

    private final String label;
    private final boolean showInTrace;
    private final boolean showInSummary;
    private final boolean showInDetails;

    private WebApiColumns(String label, boolean showInTrace, boolean showInSummary, boolean showInDetails) {
      this.label = label;
      this.showInTrace = showInTrace;
      this.showInSummary = showInSummary;
      this.showInDetails = showInDetails;
    }

    public String getColumnName() {
      return label;
    }

    public boolean isShownInTrace() {
      return showInTrace;
    }

    public boolean isShownInSummary() {
      return showInSummary;
    }

    public boolean isShownInDetails() {
      return showInDetails;
    }

  }

  protected static abstract class AbstractLogLayout extends CsvLayout {

    /**
     * The header comes from the columns allowed at the given level, with a timestamp column added
     * to each row.
     */
    public AbstractLogLayout(AggregatedColumn[] columns, MonitoringLevel monitoringLevel) {
      setColumnNames(AggregatedData.getColumnNames(columns, monitoringLevel));
      setAddTimestamp(true);
    }
  }

  public static class TraceLayout extends AbstractLogLayout {

    public TraceLayout() {
      super(WebApiColumns.values(), MonitoringLevel.TRACE);
    }
  }

  public static class DetailsLayout extends AbstractLogLayout {

    public DetailsLayout() {
      super(WebApiColumns.values(), MonitoringLevel.DETAILS);
    }
  }

  public static class SummaryLayout extends AbstractLogLayout {

    public SummaryLayout() {
      super(WebApiColumns.values(), MonitoringLevel.SUMMARY);
    }
  }
}
