package com.torneno.ap2.ns;

import com.torneno.common.monitoring.EngineObjectSynchronization;

/**
 * The email notification engine's service for the server's own work: its health and its
 * synchronization with the other engines ("extended-notification-email-service").
 */
public interface ExtendedEmailNotificationService {

  /**
   * Unlike the page and channels services, this interface has no SERVICE_NAME and does not extend
   * LoadPropertiesSupport.
   */
  boolean determineObjectSynchronization$UPDATES = false;

  /**
   * The counts and lists of the objects that the engine holds, for the fields asked for (e.g.
   * "userCount", "userList", "userWithoutUuidList").
   */
  EngineObjectSynchronization determineObjectSynchronization(String[] fields);

  boolean isComponentHealthy$UPDATES = false;

  boolean isComponentHealthy(boolean logExceptions);
}
