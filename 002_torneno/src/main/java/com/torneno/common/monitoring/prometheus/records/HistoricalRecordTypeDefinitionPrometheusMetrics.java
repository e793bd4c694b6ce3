/*
 * Counts two kinds of failure when a historical record type version is created, using counters
 * built by the shared record helper and registered once when the class initializes. Callers use
 * the two static record methods, each adding one to its own counter, and can also reach the public
 * counters directly.
 */
package com.torneno.common.monitoring.prometheus.records;

import com.torneno.record.metrics.RecordPrometheusMetricsHelper;

import io.prometheus.client.Counter;

public final class HistoricalRecordTypeDefinitionPrometheusMetrics {

  private HistoricalRecordTypeDefinitionPrometheusMetrics() {
  }

  public static final Counter historicalRecordTypeDefinitionDatabaseFailureCounter = RecordPrometheusMetricsHelper.buildRecordCounter()
      .name("failed_historical_version_database_error_count")
      .help("Total number of times the creation failed because of a database error of a historical record type")
      .register();

  public static final Counter historicalRecordTypeDefinitionCreationFailureCounter = RecordPrometheusMetricsHelper.buildRecordCounter()
      .name("failed_historical_version_creation_count")
      .help("Total number of times the creation of a historical record type version has failed")
      .register();

  public static void recordHistoricalRecordTypeDefinitionDatabaseFailure() {
    historicalRecordTypeDefinitionDatabaseFailureCounter.inc();
  }

  public static void recordHistoricalRecordTypeDefinitionCreationFailure() {
    historicalRecordTypeDefinitionCreationFailureCounter.inc();
  }
}
