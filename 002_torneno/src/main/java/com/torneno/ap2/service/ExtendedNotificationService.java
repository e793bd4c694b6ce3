package com.torneno.ap2.service;

import com.torneno.common.LoadPropertiesSupport;
import com.torneno.common.monitoring.EngineObjectSynchronization;

/**
 * The notification engine's service for the server's own work: its health, its configuration and its synchronization with the other engines ("extended-notification-service").
 */
public interface ExtendedNotificationService extends LoadPropertiesSupport {

  String SERVICE_NAME = "extended-notification-service";

  /**
   * Each $UPDATES flag is declared next to the method it is named after; both flags here are
   * false.
   */
  boolean determineObjectSynchronization$UPDATES = false;

  /**
   * The counts and lists of the objects that the engine holds, for the fields asked for (e.g.
   * "userCount", "userList", "userWithoutUuidList").
   */
  EngineObjectSynchronization determineObjectSynchronization(String[] fields);

  /**
   * Paired with isComponentHealthy below, as the flag above is paired with
   * determineObjectSynchronization.
   */
  boolean isComponentHealthy$UPDATES = false;

  boolean isComponentHealthy(boolean logExceptions);
}
