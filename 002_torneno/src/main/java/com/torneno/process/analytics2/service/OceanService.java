package com.torneno.process.analytics2.service;

import com.torneno.common.LoadPropertiesSupport;
import com.torneno.common.monitoring.EngineObjectSynchronization;
import com.torneno.globalization.BackendTimeZoneMultiple;
import com.torneno.globalization.TimezoneVersion;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.process.analytics2.ProcessAnalyticsService;

import java.util.List;

/**
 * The process analytics engine's service ("process-analytics2-service"), with what the server's own
 * work asks of it: time zones, rules and the synchronization with the other engines.
 */
public interface OceanService extends ProcessAnalyticsService, LoadPropertiesSupport {

  String SERVICE_NAME = "process-analytics2-service";

  /**
   * Each method has a $UPDATES flag beside it. It is true next to the calls that change the engine
   * (set, remove) and false next to reads (get, determine, is).
   */
  boolean getTimezoneVersion$UPDATES = false;

  /**
   * @return the time zone data version of each shard
   */
  TimezoneVersion[] getTimezoneVersion() throws PrivilegeException;

  boolean setTimezoneVersion$UPDATES = true;

  /**
   * serverIds names the servers that take the version.
   */
  void setTimezoneVersion(String timezoneVersion, List<Integer> serverIds);

  boolean setTimeZone$UPDATES = true;

  /**
   * Takes BackendTimeZoneMultiple, where the design service takes BackendTimeZoneSimple.
   */
  void setTimeZone(BackendTimeZoneMultiple timeZone);

  boolean removeSystemRulesInBlacklist$UPDATES = true;

  void removeSystemRulesInBlacklist(String[] ruleNames);

  boolean determineObjectSynchronization$UPDATES = false;

  EngineObjectSynchronization determineObjectSynchronization(String[] fields);

  boolean isComponentHealthy$UPDATES = false;

  boolean isComponentHealthy(boolean logExceptions);
}
