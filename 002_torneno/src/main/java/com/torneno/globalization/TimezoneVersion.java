/*
 * Pairs one server's id with the version of the time zone data it holds, as a serializable bean.
 */
package com.torneno.globalization;

import java.io.Serializable;

/**
 * The version of the time zone data that one server of a multi-server engine holds.
 */
public class TimezoneVersion implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Neither field is checked by the constructor or the setters, so either may be null.
   */
  private Integer serverId;
  private String timezoneVersion;

  public TimezoneVersion() {
  }

  public TimezoneVersion(Integer serverId, String timezoneVersion) {
    this.serverId = serverId;
    this.timezoneVersion = timezoneVersion;
  }

  public Integer getServerId() {
    return serverId;
  }

  public void setServerId(Integer serverId) {
    this.serverId = serverId;
  }

  public String getTimezoneVersion() {
    return timezoneVersion;
  }

  public void setTimezoneVersion(String timezoneVersion) {
    this.timezoneVersion = timezoneVersion;
  }

  /**
   * An id of 3 with version "x" prints as "3:x", and a null field prints as "null".
   */
  @Override
  public String toString() {
    return serverId + ":" + timezoneVersion;
  }
}
