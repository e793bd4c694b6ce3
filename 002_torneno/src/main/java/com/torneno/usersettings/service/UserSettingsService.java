package com.torneno.usersettings.service;

import com.torneno.common.monitoring.UserSettingsStats;

/**
 * The users' own settings (accessibility choices such as increased contrast).
 */
public interface UserSettingsService {

  /**
   * @return how many users have each setting turned on
   */
  UserSettingsStats getUserSettingsStats();
}
