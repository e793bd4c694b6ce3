package com.torneno.ap2;

import com.torneno.common.LoadPropertiesSupport;
import com.torneno.common.monitoring.EngineObjectSynchronization;

/**
 * The portal engine's service for the server's own work: its health, its configuration and its synchronization with the other engines ("extended-portal-page-service").
 */
public interface ExtendedPageService extends LoadPropertiesSupport {

  /**
   * The service is looked up by this exact text, so a change here must match every lookup by name.
   */
  String SERVICE_NAME = "extended-portal-page-service";

  boolean determineObjectSynchronization$UPDATES = false;

  /**
   * The counts and lists of the objects that the engine holds, for the fields asked for (e.g.
   * "userCount", "userList", "userWithoutUuidList").
   */
  EngineObjectSynchronization determineObjectSynchronization(String[] fields);

  boolean isComponentHealthy$UPDATES = false;

  boolean isComponentHealthy(boolean logExceptions);
}
