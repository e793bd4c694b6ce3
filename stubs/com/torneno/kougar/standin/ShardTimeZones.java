/*
 * Stands in for the time zone data of an engine with several servers (process execution and
 * analytics), of which the stand-in runs one, server 0: keeps the version of its time zone data
 * and the time zones that the application server hands on at its start. Part of the engine
 * stand-in, see InMemoryEngines.
 */
package com.torneno.kougar.standin;

import com.torneno.globalization.BackendTimeZoneMultiple;
import com.torneno.globalization.TimezoneVersion;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The time zone functions of a multi-server engine; the calls addressed to other servers than
 * server 0 change nothing.
 */
public class ShardTimeZones {
  private static final Integer SERVER_ID = 0;

  private volatile String version;
  private final Map<String, BackendTimeZoneMultiple> zones = new ConcurrentHashMap<>();

  /**
   * @return the version of each server's time zone data (null until set)
   */
  public TimezoneVersion[] getTimezoneVersion() {
    return new TimezoneVersion[] {new TimezoneVersion(SERVER_ID, version)};
  }

  public void setTimezoneVersion(String timezoneVersion, List<Integer> serverIds) {
    if (serverIds.contains(SERVER_ID)) {
      version = timezoneVersion;
    }
  }

  public void setTimeZone(BackendTimeZoneMultiple timeZone) {
    if (timeZone.getServerIds().contains(SERVER_ID)) {
      zones.put(timeZone.getId(), timeZone);
    }
  }
}
