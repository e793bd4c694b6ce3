package com.torneno.common.monitoring;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.EvalState;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Singleton collector for product metrics. Every event is added both to one shared summary bucket
 * and to a per-feature-key bucket in the detailed map.
 */
public class ProductMetricsAggregatedDataCollector
        extends AggregatedDataCollector<ProductMetricsLoggingData, ProductMetricsAggregatedData, String>
        implements ProductMetricsRecorder {

  public static final long DEFAULT_METRIC_VALUE = 0L;
  /**
   * Static, so all callers share one summary bucket no matter how the collector is obtained.
   */
  private static         ProductMetricsAggregatedData                                     summaryData  = new ProductMetricsAggregatedData(
      "summary");
  /**
   * Not final, because getAndResetDetailsData swaps in a fresh map. Readers must fetch it through
   * getDetailsData each time rather than caching it.
   */
  private static ConcurrentHashMap<String, ProductMetricsAggregatedData>         detailedData = new ConcurrentHashMap<>();

  private final static ProductMetricsAggregatedDataCollector                     INSTANCE = new ProductMetricsAggregatedDataCollector();

  public static final EvalState.Key<Value> EVALUATION_ENVIRONMENT_KEY = EvalState.generateNameKey("evaluationEnvironment");
  public static final EvalState.Key<Value> SKIP_LOGGING_METRICS_KEY = EvalState.generateNameKey("skipLoggingMetrics");

  public static ProductMetricsAggregatedDataCollector getCollector() {
    return INSTANCE;
  }

  /**
   * Logs a product metrics event identified by the `key`. Records the data with a count
   * of 1L. To record data with a custom metric, see recordData(key, metric).
   */
  public static void recordData(String key) {
    recordDataWithCount(key, 1L);
  }

  /**
   * Logs a product metrics event identified by the `key` and evaluation state, with the given metric value.
   * The environment from the eval state is prepended to the logged key unless the key already starts with it.
   * Nothing is logged when the eval state asks to skip logging metrics.
   */
  public static void recordDataWithEvalState(String key, long metric,
      EvalPath evalPath, AppianScriptContext context) {
    Optional<Value> environmentValue = getEnvironmentValueFromEvalState(evalPath);
    String keyWithEnvironmentPrepended = getKeyWithEnvironmentPrepended(key, environmentValue, context);

    Optional<Value> skipLoggingMetricsValue = getSkipLoggingMetricsValueFromEvalState(evalPath);
    // Metrics are skipped only when the flag is present and true. A missing flag still records.
    if (skipLoggingMetricsValue.isEmpty() || !skipLoggingMetricsValue.get().booleanValue()) {
      recordData(keyWithEnvironmentPrepended, metric);
    }
  }

  private static Optional<Value> getEnvironmentValueFromEvalState(EvalPath evalPath) {
    return evalPath.getEvalState(EVALUATION_ENVIRONMENT_KEY);
  }

  private static Optional<Value> getSkipLoggingMetricsValueFromEvalState(EvalPath evalPath) {
    return evalPath.getEvalState(SKIP_LOGGING_METRICS_KEY);
  }

  /**
   * The prefix check is a plain startsWith with no separator. With environment "a", the key
   * "abc.x" is left unchanged, while "x" becomes "a.x".
   */
  private static String getKeyWithEnvironmentPrepended(String key, Optional<Value> environmentValue, AppianScriptContext context) {
    String keyWithEnvironmentPrepended = key;
    if (environmentValue.isPresent()) {
      String environment = Type.STRING.castStorage(environmentValue.get(), context);
      if (!key.startsWith(environment)) {
        keyWithEnvironmentPrepended = environment + "." + key;
      }
    }
    return keyWithEnvironmentPrepended;
  }

  /**
   * Logs a product metrics event identified by `key`, with the given metric value. To log a metric
   * as just a count of frequency, see recordDataWithCount(key, count).
   */
  public static void recordData(String key, long metric) {
    getCollector().recordProductMetricsDataWithMetric(key, metric);
  }

  /**
   * Logs a product metrics event identified by `key`, with the given count.
   * To log a metric as a custom value, see recordData(key, metric).
   */
  public static void recordDataWithCount(String key, long count) {
    getCollector().recordProductMetricsDataWithCount(key, count);
  }

  /**
   * Logs a product metrics event identified by `key` and a start time in nanosecond.
   */
  public static void recordTimeNanos(String key, long startTime) {
    // This is the elapsed time from a System.nanoTime start, recorded as a metric in milliseconds.
    // A start 2,500,000 ns ago records 2, because toMillis truncates.
    long totalTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
    recordData(key, totalTime);
  }

  @Override
  public void recordProductMetric(String key) {
    recordProductMetricsDataWithCount(key, 1L);
  }

  @Override
  public void recordProductMetricsDataWithCount(String key, long count) {
    recordData(new ProductMetricsLoggingData.Builder(key).count(count).build());
  }

  @Override
  public void recordProductMetricsDataWithMetric(String key, long metric) {
    recordData(new ProductMetricsLoggingData.Builder(key).metric(metric).build());
  }

  @Override
  public boolean isTraceEnabled() {
    Logger traceLogger = AggregatedDataCollectorType.PRODUCT_METRICS.getTraceLogger();
    return traceLogger.isInfoEnabled();
  }

  @Override
  protected ProductMetricsAggregatedData createNewAggregatedData(String key, ProductMetricsLoggingData loggingData) {
    return new ProductMetricsAggregatedData(key);
  }

  @Override
  public void recordData(ProductMetricsLoggingData loggingData) {
    Logger traceLogger = AggregatedDataCollectorType.PRODUCT_METRICS.getTraceLogger();
    // The trace line is built only when trace logging is on. Aggregation below happens either way.
    if (traceLogger.isInfoEnabled()) { // Fast fail if logging turned off
      traceLogger.info(summaryData.getTraceLine(loggingData));
    }
    // The summary is updated before the per-key entry, so the summary always includes this event.
    summaryData.recordData(loggingData);
    recordDetailedData(loggingData.getFeatureKey(), loggingData);
  }

  @Override
  public ProductMetricsAggregatedData getSummaryData() {
    return summaryData;
  }

  @Override
  public ConcurrentHashMap<String, ProductMetricsAggregatedData> getDetailsData() {
    return detailedData;
  }

  @Override
  public ConcurrentHashMap<String, ProductMetricsAggregatedData> getAndResetDetailsData() {
    ConcurrentHashMap<String, ProductMetricsAggregatedData> currentValues = detailedData;
    // The returned map is detached, and new events go to the fresh map. A write racing with the
    // swap may still land in the returned map.
    detailedData = new ConcurrentHashMap<>();
    return currentValues;
  }
}
