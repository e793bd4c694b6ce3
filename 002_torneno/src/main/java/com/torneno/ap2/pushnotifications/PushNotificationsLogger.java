package com.torneno.ap2.pushnotifications;

/**
 * The log of the push notifications: the mobile app tokens and the notifications sent to them are
 * logged under this class's name.
 */
public final class PushNotificationsLogger {

  /**
   * No instance is ever made. The class serves only as the name the push notification log is
   * written under.
   */
  private PushNotificationsLogger() {
  }
}
