/*
 * Collects record query metrics, each series labelled by a type string: a duration histogram plus
 * counters of returned rows, reported totals and requested columns. A caller starts a timer for a
 * type, and the returned timer records elapsed seconds when the caller calls observeDuration. The
 * caller then reports the data subset and column count under the same type, so the series for one
 * query share a label value.
 */
package com.torneno.common.monitoring.prometheus.records;

import com.torneno.record.metrics.RecordPrometheusMetricsHelper;
import com.torneno.suiteapi.common.paging.DataSubset;

import io.prometheus.client.Counter;
import io.prometheus.client.Histogram;

public final class RecordQueryPrometheusMetrics {
  private static final double[] RECORD_RESPONSE_TIME_BUCKETS = {.05, .1, .25, .5, 1, 3};

  public static final Histogram recordQueryResponseTimes = RecordPrometheusMetricsHelper.buildRecordHistogram()
      .name("query_duration_seconds")
      .labelNames("type")
      .buckets(RECORD_RESPONSE_TIME_BUCKETS)
      .help("Record query duration in seconds")
      .register();

  public static final Counter recordQueryCounter = RecordPrometheusMetricsHelper.buildRecordCounter()
      .name("query_results_count")
      .labelNames("type")
      .help("Record query paged results count")
      .register();

  public static final Counter recordQueryTotalCounter = RecordPrometheusMetricsHelper.buildRecordCounter()
      .name("query_results_total_count")
      .labelNames("type")
      .help("Record query paged results total count")
      .register();

  public static final Counter recordQueryColumnCounter = RecordPrometheusMetricsHelper.buildRecordCounter()
      .name("query_request_column_count")
      .labelNames("type")
      .help("Record query request column count")
      .register();

  private RecordQueryPrometheusMetrics() {}

  public static Histogram.Timer startRecordQuery(String type) {
    return recordQueryResponseTimes.labels(type).startTimer();
  }

  public static void recordDataSubset(String type, DataSubset<?, ?> dataSubset) {
    recordQueryCounter.labels(type).inc(dataSubset.getData().size());
    int totalCount = dataSubset.getTotalCount();
    // A negative total is skipped because Counter.inc rejects negative amounts; with 20 rows
    // returned and a total of 150, the two counters rise by 20 and 150.
    if (totalCount >= 0) {
      recordQueryTotalCounter.labels(type).inc(totalCount);
    }
  }

  public static void recordRecordQueryColumns(String type, int numColumns) {
    recordQueryColumnCounter.labels(type).inc(numColumns);
  }

  /**
   * Counts only the explicit bounds, six here; the client library also adds a +Inf bucket, which
   * this number leaves out.
   */
  public static int getNumRecordResponseTimeBuckets() {
    return RECORD_RESPONSE_TIME_BUCKETS.length;
  }
}
