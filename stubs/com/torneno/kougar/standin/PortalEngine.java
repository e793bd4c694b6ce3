/*
 * Stands in for the portal engine server (the site's globalization settings): keeps the settings
 * it is given in memory. Part of the engine stand-in, see InMemoryEngines.
 */
package com.torneno.kougar.standin;

import com.torneno.suiteapi.portal.SiteCalendarSettings;
import com.torneno.suiteapi.portal.SiteLocaleSettings;
import com.torneno.suiteapi.portal.SiteTimeZoneSettings;

/**
 * The functions of the portal engine that the program calls. Until the locale settings are set,
 * they are empty (no primary locale); the primary time zone and calendar are the site's, from the
 * initial data (site.timeZone, site.calendar).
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
}
