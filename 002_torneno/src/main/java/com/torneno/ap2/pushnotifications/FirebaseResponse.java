package com.torneno.ap2.pushnotifications;

/**
 * The answer of the push notification service to one send.
 */
public class FirebaseResponse {

  /**
   * What became of one push notification send.
   */
  public enum PushOutcome {
    /**
     * Ordinals follow the declaration order, so inserting a constant shifts the ordinals of those
     * after it.
     */
    SUCCESS,
    RETRY,
    FAILURE_NO_RETRY,
    EXPIRED_TOKEN,
    INVALID_TOKEN,
    DEVICE_LIMIT_EXCEEDED,
    TOPICS_LIMIT_EXCEEDED,
    NO_FIREBASE_KEY
  }
}
