/*
 * Holds two duration histograms, one for record type import and one for export, with the same
 * bucket bounds, both registered at class initialization. Callers fetch them through the getters
 * and observe on them; this class records no values itself.
 */
package com.torneno.common.monitoring.prometheus.records;

import com.torneno.record.metrics.RecordPrometheusMetricsHelper;

import io.prometheus.client.Histogram;

public final class IxRecordTypePrometheusMetrics {
  /**
   * Bucket upper bounds in seconds: an import of 7 seconds is counted under le=10 and +Inf, while
   * one of 12 seconds is counted only under +Inf.
   */
  private static final double TIME_BUCKETS_SECONDS[] = {2, 5, 10};

  private static final String IMPORT_DURATION_HISTOGRAM_NAME = "record_type_import_duration_seconds";
  private static final String EXPORT_DURATION_HISTOGRAM_NAME = "record_type_export_duration_seconds";
  private static final String IMPORT_DURATION_HISTOGRAM_HELP = "Record Type import duration in seconds";
  private static final String EXPORT_DURATION_HISTOGRAM_HELP = "Record Type export duration in seconds";

  private static Histogram importDurationHistogram = RecordPrometheusMetricsHelper.buildRecordHistogram()
      .name(IMPORT_DURATION_HISTOGRAM_NAME)
      .buckets(TIME_BUCKETS_SECONDS)
      .help(IMPORT_DURATION_HISTOGRAM_HELP)
      .register();

  private static Histogram exportDurationHistogram = RecordPrometheusMetricsHelper.buildRecordHistogram()
      .name(EXPORT_DURATION_HISTOGRAM_NAME)
      .buckets(TIME_BUCKETS_SECONDS)
      .help(EXPORT_DURATION_HISTOGRAM_HELP)
      .register();

  private IxRecordTypePrometheusMetrics() {}

  public static Histogram getImportHistogram() {
    return importDurationHistogram;
  }

  public static Histogram getExportHistogram() {
    return exportDurationHistogram;
  }

}
