/*
 * Resolves the locale, time zone and calendar ID for a user from the site globalization settings
 * and the user's stored preferences. These are reached through a service context built from an
 * HTTP request or a username. Each resolution follows one order: an enabled site-wide setting
 * wins, then the user preference, then the site primary value. The request-based locale also tries
 * the locale LocaleUtils takes from the request before that fallback. Locale candidates must pass
 * the site's enabled-locale check, while time zones and calendar IDs are used as they are.
 */
package com.torneno.common;

import com.torneno.globalization.CalendarUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.UserPreferences;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.portal.GlobalizationService;
import com.torneno.suiteapi.portal.SiteCalendarSettings;
import com.torneno.suiteapi.portal.SiteLocaleSettings;
import com.torneno.suiteapi.portal.SiteTimeZoneSettings;

import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;

public class I18nSettingCalculator {

  /**
   * Example: site-wide is off and neither the user preference nor the request locale is enabled,
   * so every candidate becomes null. The site primary locale is then returned without going
   * through localeEnabled.
   */
  public Locale getPreferredLocale(HttpServletRequest request) {
    Locale locale = null;
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);

    GlobalizationService gs = ServiceLocator.getGlobalizationService(sc);
    SiteLocaleSettings siteLocaleSettings = gs.getSiteLocaleSettings();
    if (isSitewide(siteLocaleSettings)) {
      locale = siteLocaleSettings.getPrimaryLocale();
      // A site-wide primary locale that is not enabled is dropped, so the user preference gets
      // tried instead.
      locale = localeEnabled(siteLocaleSettings, locale) ? locale : null;
    }
    if (locale != null) {
      return locale;
    }
    locale = getPreferences(sc).getLocale();
    locale = localeEnabled(siteLocaleSettings, locale) ? locale : null;
    if (locale != null) {
      return locale;
    }
    locale = LocaleUtils.getCurrentLocale(request);
    locale = localeEnabled(siteLocaleSettings, locale) ? locale : null;
    if (locale != null) {
      return locale;
    }
    return siteLocaleSettings.getPrimaryLocale();
  }
  
  /**
   * Follows the same order as the request version without the request-locale step, with the
   * context built from the username.
   */
  public Locale getPreferredLocale(String username) {
    ServiceContext sc = ServiceContextFactory.getServiceContext(username);

    GlobalizationService gs = ServiceLocator.getGlobalizationService(sc);
    SiteLocaleSettings siteLocaleSettings = gs.getSiteLocaleSettings();

    UserProfileService ups = ServiceLocator.getUserProfileService(sc);

    UserPreferences prefs = ups.getUserPreferences();
    return getUserPreferredLocale(prefs, siteLocaleSettings);
  }
  
  /**
   * Uses the caller's site settings instead of fetching them, and never consults the request
   * locale.
   */
  public Locale getPreferredLocale(HttpServletRequest request, SiteLocaleSettings siteLocaleSettings) {
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    UserProfileService ups = ServiceLocator.getUserProfileService(sc);

    UserPreferences prefs = ups.getUserPreferences();
    return getUserPreferredLocale(prefs, siteLocaleSettings);
  }
  
  private Locale getUserPreferredLocale( UserPreferences prefs, SiteLocaleSettings siteLocaleSettings){
    Locale locale = null;
    if (isSitewide(siteLocaleSettings)) {
      locale = siteLocaleSettings.getPrimaryLocale();
      locale = localeEnabled(siteLocaleSettings, locale) ? locale : null;
    }
    if (locale != null) {
      return locale;
    }
    locale = prefs.getLocale();
    locale = localeEnabled(siteLocaleSettings, locale) ? locale : null;
    if (locale != null) {
      return locale;
    }
    return siteLocaleSettings.getPrimaryLocale();
  }

  /**
   * Time zones skip the enabled check: the site-wide primary zone if one is set, then the user's
   * preference, then the site primary zone.
   */
  public TimeZone getPreferredUserTimeZone(HttpServletRequest request, SiteTimeZoneSettings siteTimeZoneSettings) {
    TimeZone timeZone = null;
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);

    if (isSitewide(siteTimeZoneSettings)) {
      timeZone = siteTimeZoneSettings.getPrimaryTimeZone();
    }
    if (timeZone != null) {
      return timeZone;
    }
    timeZone = getPreferences(sc).getTimeZone();
    if (timeZone != null) {
      return timeZone;
    }
    return siteTimeZoneSettings.getPrimaryTimeZone();
  }

  public TimeZone getPreferredTimeZone(HttpServletRequest request) {
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    GlobalizationService gs = ServiceLocator.getGlobalizationService(sc);
    SiteTimeZoneSettings siteTimeZoneSettings = gs.getSiteTimeZoneSettings();
    return getPreferredUserTimeZone(request, siteTimeZoneSettings);
  }

  public String getPreferredUserCalendarID(HttpServletRequest request, SiteCalendarSettings siteCalendarSettings) {
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    HttpSession session = request.getSession();
    // The settings are stored in the HTTP session under siteCalendarSettings before delegating.
    // The delegate fetches its own settings from the globalization service and does not read this
    // argument.
    session.setAttribute("siteCalendarSettings", siteCalendarSettings);
    return getPreferredUserCalendarID(sc);
  }

  /**
   * Returns the ID of the default Calendar for the user. If {@code siteCalendarSettings.isSitewideCalendar()} is true,
   * that calendar is loaded. Otherwise, use the user preference calendar. We fall back to {@code getPrimaryCalendarID()}
   * or to {@code CalendarUtils.getBootstrapCalendarId()} based on data availability.
   */
  public String getPreferredUserCalendarID(ServiceContext sc) {
    String calendarID;
    GlobalizationService gs = ServiceLocator.getGlobalizationService(sc);
    SiteCalendarSettings siteCalendarSettings = gs.getSiteCalendarSettings();

    if (isSitewide(siteCalendarSettings)) {
      calendarID = siteCalendarSettings.getPrimaryCalendarID();
    } else {
      calendarID = getPreferences(sc).getCalendarID();
      if (StringUtils.isEmpty(calendarID)) {
        calendarID = siteCalendarSettings.getPrimaryCalendarID();
      }
    }
    // This check covers both branches. A site-wide setting with an empty primary ID, or an empty
    // preference plus an empty primary ID, ends at the bootstrap calendar ID.
    if (StringUtils.isEmpty(calendarID)) {
      calendarID = CalendarUtils.getBootstrapCalendarId();
    }
    return calendarID;
  }

  public String getPreferredCalendarID(HttpServletRequest request) {
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    GlobalizationService gs = ServiceLocator.getGlobalizationService(sc);
    SiteCalendarSettings siteCalendarSettings = gs.getSiteCalendarSettings();
    return getPreferredUserCalendarID(request, siteCalendarSettings);
  }

  /**
   * Null settings count as not site-wide, so resolution moves straight on to the user preference.
   */
  private boolean isSitewide(final SiteCalendarSettings settings) {
    return settings != null && settings.isSitewideCalendar();
  }

  private boolean isSitewide(final SiteTimeZoneSettings settings) {
    return settings != null && settings.isSitewideTimeZone();
  }

  private boolean isSitewide(final SiteLocaleSettings settings) {
    return settings != null && settings.isSitewideLocale();
  }

  private boolean localeEnabled(final SiteLocaleSettings settings, final Locale locale) {
    return I18nUtils.isLocaleEnabled(settings, locale);
  }

  private UserPreferences getPreferences(ServiceContext sc) {
    UserProfileService ups = ServiceLocator.getUserProfileService(sc);
    return ups.getUserPreferences();
  }
}
