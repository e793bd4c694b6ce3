package com.torneno.content;

import com.torneno.common.LoadPropertiesSupport;

/**
 * The collaboration statistics engine's service for the server's own work: its health and its
 * configuration ("extended-collaboration-statistics-service").
 */
public interface ExtendedStatisticsService extends LoadPropertiesSupport {

  String SERVICE_NAME = "extended-collaboration-statistics-service";

  /**
   * Interface fields are implicitly public static final, so this value is fixed at false and
   * cannot change at run time.
   */
  boolean isComponentHealthy$UPDATES = false;

  boolean isComponentHealthy(boolean logExceptions);
}
