/*
 * Declares the forums engine's service for time zone data, synchronization with other engines and
 * a health check, registered under SERVICE_NAME, and adds the property loading of
 * LoadPropertiesSupport. Each method has a boolean constant named after it with an $UPDATES
 * suffix: it is true for the two setters and false for the other three methods.
 */
package com.torneno.forums.model;

import com.torneno.common.LoadPropertiesSupport;
import com.torneno.common.monitoring.EngineObjectSynchronization;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.BackendTimeZoneSimple;

/**
 * The forums engine's service for the server's own work: time zones and the synchronization with
 * the other engines.
 */
public interface ExtendedDiscussionMetadataService extends LoadPropertiesSupport {

  String SERVICE_NAME = "extended-discussion-metadata-service";

  /**
   * Like every field of an interface, these flags are implicitly public static final.
   */
  boolean getTimezoneVersion$UPDATES = false;

  String getTimezoneVersion() throws PrivilegeException;

  boolean setTimezoneVersion$UPDATES = true;

  void setTimezoneVersion(String timezoneVersion);

  boolean setTimeZone$UPDATES = true;

  void setTimeZone(BackendTimeZoneSimple timeZone);

  boolean determineObjectSynchronization$UPDATES = false;

  EngineObjectSynchronization determineObjectSynchronization(String[] fields);

  boolean isComponentHealthy$UPDATES = false;

  boolean isComponentHealthy(boolean logExceptions);
}
