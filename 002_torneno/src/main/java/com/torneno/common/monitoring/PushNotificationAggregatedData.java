/*
 * Counts push-notification send attempts by outcome and tracks the messaging server's response
 * time, then exposes the figures as report columns. Each recordData call adds to the total, to the
 * retry counter when the attempt is flagged as a retry, to one outcome counter, and to the
 * response-time Metric. getValueForColumn reads these values back by column name, and reset zeroes
 * all of them. The counters are AtomicLong, so concurrent recordData calls add without losing
 * updates. The PushNotificationColumn enum defines the column labels and flags, and SummaryLayout
 * hands the full column set to the base layout at summary level.
 */
package com.torneno.common.monitoring;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class PushNotificationAggregatedData extends AggregatedData<PushNotificationLoggingData> {

  /**
   * Counts every recorded attempt, whatever its outcome, so the outcome counters below can sum to
   * less than this when an outcome has no case in recordData.
   */
  private AtomicLong pushNotification = new AtomicLong();
  private AtomicLong retryAttempt = new AtomicLong();
  private AtomicLong expiredToken = new AtomicLong();
  private AtomicLong success = new AtomicLong();
  private AtomicLong invalidToken = new AtomicLong();
  private AtomicLong retryResponse = new AtomicLong();
  private AtomicLong failure = new AtomicLong();
  private AtomicLong deviceLimitExceeded = new AtomicLong();
  private AtomicLong topicsLimitExceeded = new AtomicLong();
  private AtomicLong noKey = new AtomicLong();
  /**
   * Receives each attempt's total time, and its mean and max supply the two response-time columns.
   */
  private Metric firebaseResponseTime = new Metric();

  /**
   * The arguments are the label and then the trace, summary and details flags. Every constant here
   * is shown in the summary only, and a new column needs its own case in getValueForColumn or it
   * reads as null.
   */
  public enum PushNotificationColumn implements AggregatedData.AggregatedColumn {
    PUSH_NOTIFICATION("Push Notification (Count)", false, true, false),
    RETRY_ATTEMPT("Retry Attempt (Count)", false, true, false),
    EXPIRED("Not Attempted: Ineligible Recipient (Count)", false, true, false),
    SUCCESS("Successful Attempt: Sent (Count)", false, true, false),
    INVALID("Unsuccessful Attempt: Invalid Token (Count)", false, true, false),
    RETRY_RESPONSE("Unsuccessful Attempt: Retry Later (Count)", false, true, false),
    FAILURE("Unsuccessful Attempt: Error (Count)", false, true, false),
    DEVICE_LIMIT("Unsuccessful Attempt: Device Rate Limit Exceeded (Count)", false, true, false),
    TOPICS_LIMIT("Unsuccessful Attempt: Topics Rate Limit Exceeded (Count)", false, true, false),
    NO_KEY("Unsuccessful Attempt: Authentication Failed (Count)", false, true, false),
    RESPONSE_TIME_AVG("Mean Messaging Server Response Time (ms)", false, true, false),
    RESPONSE_TIME_MAX("Max Messaging Server Response Time (ms)", false, true, false);

    private final String label;
    private final boolean showInTrace;
    private final boolean showInSummary;
    private final boolean showInDetails;

    PushNotificationColumn(String label, boolean showInTrace, boolean showInSummary, boolean showInDetails) {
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
  protected void reset() {
    pushNotification.set(0);
    retryAttempt.set(0);
    expiredToken.set(0);
    success.set(0);
    invalidToken.set(0);
    retryResponse.set(0);
    failure.set(0);
    deviceLimitExceeded.set(0);
    topicsLimitExceeded.set(0);
    noKey.set(0);
    firebaseResponseTime.reset();
  }

  @Override
  public void recordData(PushNotificationLoggingData loggingData) {

    pushNotification.incrementAndGet();
    // Retries are counted separately from the outcome, so a retried send that succeeds is added to
    // both retryAttempt and success.
    if (loggingData.isRetryAttempt()) {
      retryAttempt.incrementAndGet();
    }
    firebaseResponseTime.record(loggingData.getTotalTime());

    // The outcome must not be null, because switching on a null enum throws NullPointerException.
    // Outcomes without a case here show up only in the total count.
    switch(loggingData.getOutcome()) {
      case EXPIRED_TOKEN:
        expiredToken.incrementAndGet();
        break;
      case SUCCESS:
        success.incrementAndGet();
        break;
      case INVALID_TOKEN:
        invalidToken.incrementAndGet();
        break;
      case RETRY:
        retryResponse.incrementAndGet();
        break;
      case FAILURE_NO_RETRY:
        failure.incrementAndGet();
        break;
      case DEVICE_LIMIT_EXCEEDED:
        deviceLimitExceeded.incrementAndGet();
        break;
      case TOPICS_LIMIT_EXCEEDED:
        topicsLimitExceeded.incrementAndGet();
        break;
      case NO_FIREBASE_KEY:
        noKey.incrementAndGet();
        break;
      default:
        // do nothing
        break;
    }
  }

  @Override
  public Object getValueForColumn(String column) {
    // The argument is the constant name, not the label, for example "RESPONSE_TIME_MAX" rather
    // than "Max Messaging Server Response Time (ms)". Enum.valueOf throws IllegalArgumentException
    // for any other string.
    switch (PushNotificationColumn.valueOf(column)) {
      case PUSH_NOTIFICATION:
        return pushNotification.get();
      case RETRY_ATTEMPT:
        return retryAttempt.get();
      case EXPIRED:
        return expiredToken.get();
      case SUCCESS:
        return success.get();
      case INVALID:
        return invalidToken.get();
      case RETRY_RESPONSE:
        return retryResponse.get();
      case FAILURE:
        return failure.get();
      case DEVICE_LIMIT:
        return deviceLimitExceeded.get();
      case TOPICS_LIMIT:
        return topicsLimitExceeded.get();
      case NO_KEY:
        return noKey.get();
      case RESPONSE_TIME_AVG:
        return firebaseResponseTime.getMean();
      case RESPONSE_TIME_MAX:
        return firebaseResponseTime.getMax();
      default:
        return null;
    }
  }

  /**
   * Builds a summary-level layout over every PushNotificationColumn, in declaration order.
   */
  public static class SummaryLayout extends AggregatedData.AbstractLogLayout {
    public SummaryLayout() {
      super(PushNotificationColumn.values(), AggregatedData.MonitoringLevel.SUMMARY);
    }
  }

  public boolean isEmpty() {
    return true;
  }

  @Override
  public AggregatedColumn[] getColumns() {
    // Returns the columns in enum declaration order, the same order that SummaryLayout receives.
    return PushNotificationColumn.values();
  }

  @Override
  public List<Object> getTraceLine(PushNotificationLoggingData loggingData) {
    return null;
  }
}
