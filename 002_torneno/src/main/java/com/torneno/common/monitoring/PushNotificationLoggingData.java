/*
 * Carries one push attempt's retry flag and outcome. The response time goes to the LoggingData
 * constructor, and the aggregate reads a time back through getTotalTime.
 */
package com.torneno.common.monitoring;

import com.torneno.ap2.pushnotifications.FirebaseResponse;

public class PushNotificationLoggingData extends LoggingData {
  private final boolean isRetryAttempt;
  private final FirebaseResponse.PushOutcome outcome;

  PushNotificationLoggingData(
      boolean isRetryAttempt,
      FirebaseResponse.PushOutcome outcome,
      long firebaseResponseTime) {
    super(firebaseResponseTime);
    this.isRetryAttempt = isRetryAttempt;
    this.outcome = outcome;
  }

  public boolean isRetryAttempt() {
    return isRetryAttempt;
  }

  public FirebaseResponse.PushOutcome getOutcome() {
    return outcome;
  }

}
