/*
 * Feeds push-notification results into one aggregate that the whole class shares. The static
 * recordData builds a PushNotificationLoggingData and passes it to the registered collector, which
 * adds it to the static summaryData. Nothing is kept per key.
 */
package com.torneno.common.monitoring;

import com.torneno.ap2.pushnotifications.FirebaseResponse;

import java.util.concurrent.ConcurrentHashMap;

public class PushNotificationAggregatedDataCollector extends AggregatedDataCollector<PushNotificationLoggingData, PushNotificationAggregatedData, String> {

  final static long DEFAULT_METRIC_VALUE = 0;

  /**
   * Because this field is static, every collector instance adds into and returns this same
   * aggregate.
   */
  private static PushNotificationAggregatedData summaryData = new PushNotificationAggregatedData();

  public static PushNotificationAggregatedDataCollector getCollector() {
    return (PushNotificationAggregatedDataCollector)
    AggregatedDataCollectorProvider.getAggregatedDataCollector(
        AggregatedDataCollectorType.PUSH_NOTIFICATION);
  }

  public static void recordData(boolean isRetryAttempt, FirebaseResponse.PushOutcome outcome, long responseTime) {
    AggregatedDataCollector adc = getCollector();
    // When no collector is registered for this type, the result is dropped without any error.
    if (adc != null) {
      adc.recordData(new PushNotificationLoggingData(isRetryAttempt, outcome, responseTime));
    }
  }

  @Override
  public void recordData(PushNotificationLoggingData loggingData) {
    summaryData.recordData(loggingData);
  }

  @Override
  public PushNotificationAggregatedData getSummaryData() {
    return summaryData;
  }

  @Override
  public ConcurrentHashMap<String, PushNotificationAggregatedData> getDetailsData() {
    return null;
  }

  @Override
  protected ConcurrentHashMap<String, PushNotificationAggregatedData> getAndResetDetailsData() { return null; }

  @Override
  protected PushNotificationAggregatedData createNewAggregatedData(String key, PushNotificationLoggingData loggingData) {
    // Ignores the key and the logging data and starts from zeroed counters.
    return new PushNotificationAggregatedData();
  }
}
