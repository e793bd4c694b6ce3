/*
 * Counts, across every settings key under the userSettings prefix, how many are turned on for each
 * of the two settings by matching the key's final segment and reading its boolean value.
 */
package com.torneno.usersettings.service;

import com.torneno.common.config.ReadWriteConfiguration;
import com.torneno.common.monitoring.UserSettingsStats;

import java.util.Iterator;

/**
 * The users' own settings, kept in the database's settings (ReadWriteConfiguration) under
 * "userSettings.&lt;username&gt;.&lt;setting&gt;", each true or false.
 */
public class UserSettingsServiceImpl implements UserSettingsService {

  static final String PREFIX = "userSettings";
  static final String INCREASE_CONTRAST = "increaseContrast";
  static final String CHART_PATTERN_FILL = "chartPatternFill";

  private final ReadWriteConfiguration settings;

  public UserSettingsServiceImpl(ReadWriteConfiguration settings) {
    this.settings = settings;
  }

  @Override
  public UserSettingsStats getUserSettingsStats() {
    long increaseContrast = 0;
    long chartPatternFill = 0;
    // getKeys yields a raw iterator, so each key is cast to String.
    for (Iterator<?> keys = settings.getKeys(PREFIX); keys.hasNext();) {
      String key = (String) keys.next();
      // A key such as userSettings.u1.increaseContrast counts only when its value reads true; a
      // false value or an unreadable one (which falls back to false) is skipped, and keys with any
      // other ending are ignored.
      if (key.endsWith("." + INCREASE_CONTRAST) && settings.getBoolean(key, false)) {
        increaseContrast++;
      } else if (key.endsWith("." + CHART_PATTERN_FILL) && settings.getBoolean(key, false)) {
        chartPatternFill++;
      }
    }
    return new UserSettingsStats(increaseContrast, chartPatternFill);
  }
}
