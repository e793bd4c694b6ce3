package com.torneno.ag;

import com.torneno.common.monitoring.LocaleUserStats;
import com.torneno.common.monitoring.UserStats;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.UserProfileService;

/**
 * The personalization engine's user profile service for the server's own work
 * ("personalization-extended-user-profile-service").
 */
public interface ExtendedUserProfileService extends UserProfileService {

  /**
   * False beside the methods that only read, true beside the setters below.
   */
  boolean getUserStats$UPDATES = false;

  UserStats getUserStats() throws PrivilegeException, InvalidGroupException;

  boolean getLocaleUserStats$UPDATES = false;

  /**
   * @return how many users chose each locale for themselves, and how many chose none
   */
  LocaleUserStats getLocaleUserStats();

  boolean setTimeZonesForUsers$UPDATES = true;

  /**
   * Sets each user's time zone preference to the time zone id at the same place.
   */
  void setTimeZonesForUsers(String[] usernames, String[] timeZoneIds) throws PrivilegeException;

  boolean getSystemSalt$UPDATES = false;

  /**
   * @return the salt of this installation that the users' password salts are made from, or null
   *         while none is set
   */
  String getSystemSalt();

  /**
   * The first salt set is kept. Compare the returned salt with the one given to see which is in
   * force.
   */
  boolean setSystemSalt$UPDATES = true;

  /**
   * Sets the installation's salt, unless one is set already.
   *
   * @return the salt in force
   */
  String setSystemSalt(String salt);
}
