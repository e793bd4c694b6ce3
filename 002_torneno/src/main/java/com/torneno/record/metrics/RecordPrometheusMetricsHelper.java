package com.torneno.record.metrics;

import io.prometheus.client.Counter;
import io.prometheus.client.Histogram;

/**
 * Starts the builders of the record metrics, so that they all share one namespace and subsystem
 * (appian_record_*). Callers add the name, labels, help and buckets, and register.
 */
public final class RecordPrometheusMetricsHelper {
  /**
   * Every record metric is named appian_record_<name>, so a histogram named duration becomes
   * appian_record_duration; changing these renames them all.
   */
  private static final String NAMESPACE = "appian";
  private static final String SUBSYSTEM = "record";

  private RecordPrometheusMetricsHelper() {}

  public static Histogram.Builder buildRecordHistogram() {
    return Histogram.build().namespace(NAMESPACE).subsystem(SUBSYSTEM);
  }

  public static Counter.Builder buildRecordCounter() {
    return Counter.build().namespace(NAMESPACE).subsystem(SUBSYSTEM);
  }
}
