/*
 * Stands in for the portal engine server (the site's globalization settings and the users'
 * notifications): keeps the settings and notifications it is given in memory. Part of the engine
 * stand-in, see InMemoryEngines.
 */
package com.torneno.kougar.standin;

import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.personalization.UserBase;
import com.torneno.suiteapi.portal.Notification;
import com.torneno.suiteapi.portal.SiteCalendarSettings;
import com.torneno.suiteapi.portal.SiteLocaleSettings;
import com.torneno.suiteapi.portal.SiteTimeZoneSettings;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The functions of the portal engine that the program calls. Until the locale settings are set,
 * they are empty (no primary locale); the primary time zone and calendar are the site's, from the
 * initial data (site.timeZone, site.calendar). Each user's notifications are kept by username,
 * without regard to case, oldest first.
 */
public class PortalEngine {
  private volatile SiteLocaleSettings localeSettings = new SiteLocaleSettings();
  private volatile SiteTimeZoneSettings timeZoneSettings = new SiteTimeZoneSettings();
  private volatile SiteCalendarSettings calendarSettings = new SiteCalendarSettings();

  {
    if (StandInData.get("site.timeZone") != null) {
      timeZoneSettings.setPrimaryTimeZone(java.util.TimeZone.getTimeZone(StandInData.get("site.timeZone")));
    }
    calendarSettings.setPrimaryCalendarID(StandInData.get("site.calendar"));
  }

  public SiteLocaleSettings getSiteLocaleSettings() {
    return new SiteLocaleSettings(localeSettings);
  }

  public SiteLocaleSettings getSiteLocaleSettingsClone() {
    return new SiteLocaleSettings(localeSettings);
  }

  public void setSiteLocaleSettings(SiteLocaleSettings siteLocale) {
    localeSettings = new SiteLocaleSettings(siteLocale);
  }

  public SiteTimeZoneSettings getSiteTimeZoneSettings() {
    return new SiteTimeZoneSettings(timeZoneSettings);
  }

  public void setSiteTimeZoneSettings(SiteTimeZoneSettings settings) {
    timeZoneSettings = new SiteTimeZoneSettings(settings);
  }

  public SiteCalendarSettings getSiteCalendarSettings() {
    return new SiteCalendarSettings(calendarSettings);
  }

  public void setSiteCalendarSettings(SiteCalendarSettings settings) {
    calendarSettings = new SiteCalendarSettings(settings);
  }

  private final Map<String, List<Notification>> notifications = new HashMap<>();
  private long lastNotificationId;

  /**
   * Notifies the users and the members of the groups (of the personalization engine), except the
   * excluded users and the users who are not active: each of them gets a notification of the
   * application and type with the attributes.
   */
  public synchronized void notifyWithExcludedUsers(String[] usernames, Long[] groupIDs, String[] excludedUsernames,
      String applicationName, String type, Map optionsMap) {
    Set<String> excluded = new HashSet<>();
    if (excludedUsernames != null) {
      for (String name : excludedUsernames) {
        excluded.add(PersonalizationEngine.key(name));
      }
    }
    String[] recipients = (String[]) InMemoryEngines.engine("personalization", GroupEngine.class)
        .getConsolidatedUsernamesLimited(usernames, null, groupIDs, Integer.MAX_VALUE).getResults();
    PersonalizationEngine users = InMemoryEngines.engine("personalization", PersonalizationEngine.class);
    Timestamp now = new Timestamp(System.currentTimeMillis());
    for (String name : recipients) {
      try {
        if (excluded.contains(name) || users.getUser(name).getStatus() != UserBase.STATUS_ACTIVE) {
          continue;
        }
      } catch (InvalidUserException e) {
        // no such user: nobody to notify
        continue;
      }
      Notification n = new Notification();
      n.setId(++lastNotificationId);
      n.setApplication(applicationName);
      n.setNotificationType(type);
      n.setTimestamp(now);
      n.setAttributes(optionsMap == null ? null : Copies.copy(new HashMap<Object, Object>(optionsMap)));
      notifications.computeIfAbsent(name, k -> new ArrayList<>()).add(n);
    }
  }
}
