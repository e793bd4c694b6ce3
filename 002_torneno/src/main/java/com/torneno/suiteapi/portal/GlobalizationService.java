/*
 * Declares the service for site-wide locale, time zone and calendar settings, plus a setter for a
 * single backend time zone. Each settings group has a plain getter marked deprecated, a Clone
 * getter beside it, and a setter; as in AdministrationService, every method is paired with a
 * $UPDATES flag that is true only for the setters.
 */
package com.torneno.suiteapi.portal;

import com.torneno.services.ContextSensitiveSingletonService;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

/**
 * GlobalizationService
 *
 * This API has been marked as deprecated.
 */
@Deprecated
public interface GlobalizationService extends ContextSensitiveSingletonService {

  public static final boolean getSiteLocaleSettings$UPDATES = false;

  @Deprecated
  public com.torneno.suiteapi.portal.SiteLocaleSettings getSiteLocaleSettings();

  public static final boolean getSiteLocaleSettingsClone$UPDATES = false;

  /**
   * Offered beside the deprecated getSiteLocaleSettings; the time zone and calendar groups follow
   * the same plain-and-Clone getter pattern.
   */
  public com.torneno.suiteapi.portal.SiteLocaleSettings getSiteLocaleSettingsClone();

  public static final boolean setSiteLocaleSettings$UPDATES = true;

  public void setSiteLocaleSettings(com.torneno.suiteapi.portal.SiteLocaleSettings siteLocale)
      throws PrivilegeException;

  public static final boolean getSiteTimeZoneSettings$UPDATES = false;

  @Deprecated
  public com.torneno.suiteapi.portal.SiteTimeZoneSettings getSiteTimeZoneSettings();

  public static final boolean getSiteTimeZoneSettingsClone$UPDATES = false;

  public com.torneno.suiteapi.portal.SiteTimeZoneSettings getSiteTimeZoneSettingsClone();

  public static final boolean setSiteTimeZoneSettings$UPDATES = true;

  public void setSiteTimeZoneSettings(com.torneno.suiteapi.portal.SiteTimeZoneSettings timeZoneSettings);

  public static final boolean setSiteCalendarSettings$UPDATES = true;

  /**
   * In this group the setter is declared before the two getters; in the locale and time zone
   * groups the getters come first.
   */
  public void setSiteCalendarSettings(com.torneno.suiteapi.portal.SiteCalendarSettings siteCalendarSettings);

  public static final boolean getSiteCalendarSettings$UPDATES = false;

  @Deprecated
  public com.torneno.suiteapi.portal.SiteCalendarSettings getSiteCalendarSettings();

  public static final boolean getSiteCalendarSettingsClone$UPDATES = false;

  public com.torneno.suiteapi.portal.SiteCalendarSettings getSiteCalendarSettingsClone();

  public static final boolean setTimeZone$UPDATES = true;

  /**
   * Because the parameter type is BackendTimeZoneSimple, a BackendTimeZone, which adds transition
   * arrays, can also be passed.
   */
  public void setTimeZone(BackendTimeZoneSimple timeZone);

}
