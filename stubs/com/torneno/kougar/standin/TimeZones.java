/*
 * Stands in for the time zone data of an engine server with one server (process design, forums):
 * keeps the version of the time zone data and the time zones that the application server hands
 * on at its start. Part of the engine stand-in, see InMemoryEngines.
 */
package com.torneno.kougar.standin;

import com.torneno.suiteapi.portal.BackendTimeZoneSimple;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The time zone functions of a one-server engine. Until a version is set, the engine has none.
 */
public class TimeZones {
  private volatile String version;
  private final Map<String, BackendTimeZoneSimple> zones = new ConcurrentHashMap<>();

  public String getTimezoneVersion() {
    return version;
  }

  public void setTimezoneVersion(String timezoneVersion) {
    version = timezoneVersion;
  }

  /**
   * Keeps the zone, replacing one of the same id.
   */
  public void setTimeZone(BackendTimeZoneSimple timeZone) {
    zones.put(timeZone.getId(), timeZone);
  }
}
