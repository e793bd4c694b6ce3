package com.torneno.services;

import com.torneno.common.I18nUtils;
import com.torneno.common.i18n.LocaleConfig;
import com.torneno.security.auth.SecurityContext;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserPreferences;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.portal.GlobalizationService;
import com.torneno.suiteapi.portal.SiteCalendarSettings;
import com.torneno.suiteapi.portal.SiteLocaleSettings;
import com.torneno.suiteapi.portal.SiteTimeZoneSettings;

import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.security.core.context.SecurityContextHolder;

public class ServiceContextFactory {

  public static final String ADMIN_USERNAME = "Administrator";

  public static User getAdministratorUser() {
    return getUser(ADMIN_USERNAME);
  }

  public static ServiceContext getAdministratorServiceContext() {
    return getServiceContext(getAdministratorUser());
  }

  public static ServiceContext getAdministratorServiceContextForMigration() {
    // The boolean constructor flag marks the migration variant; otherwise the same administrator
    // user as getAdministratorServiceContext.
    return new UserServiceContext(getAdministratorUser(), true);
  }

  /**
   * Create an in-memory User from a username.
   */
  public static User getUser(String userName) {
    // Only the username is set; no other profile data is loaded.
    User u = new User();
    u.setUsername(userName);
    return u;
  }

  /**
   * Create a UserServiceContext for a User.
   */
  public static ServiceContext getServiceContext(ASLIdentity id) {
    return new UserServiceContext(id);
  }

  /**
   * Create a UserServiceContext for a username.
   */
  public static ServiceContext getServiceContext(String username) {
    return new UserServiceContext(username);
  }

  /**
   * Create an "escalated" UserServiceContext that is a combination of permissions from a grantee and a grantor.
   */
  public static EscalatedServiceContext createEscalatedServiceContext(final String username, final String grantorUsername) {
    return new EscalatedServiceContext(username, grantorUsername);
  }

  public static EscalatedServiceContext createEscalatedServiceContext(final ServiceContext sc, final String grantorUsername) {
    return new EscalatedServiceContext(sc, grantorUsername);
  }

  /**
   * Parses a default locale config (en_US) so that the primary locale/tz/calendar settings get picked up.
   * Used when those settings are not set.
   */
  private static void initializeI18Settings() {
    try {
      LocaleConfig localeConfig = new LocaleConfig();
      // Parsing a minimal en_US config is what loads defaults; nothing is kept from localeConfig
      // itself.
      localeConfig.parse(IOUtils.toInputStream(LOCALE_CONFIG_XML));
    } catch (Exception e) {
      // Any parse failure is rethrown as IllegalStateException, so callers get an unchecked error
      // with the cause attached.
      throw new IllegalStateException("The primary locale/tz/calendar is not set. " +
              "Make sure that the app server is started at least once, so that the i18n settings are loaded into K.", e);
    }
  }

  /**
   * Populates the i18n information into the passed in service context:
   * Locale:
   * <ul>
   *   <li>If the override locale is given and enabled, use it.</li>
   *   <li>If locale-sitewide in the locale settings is set to true, then it uses the primary locale.</li>
   *   <li>else
   *     <ul>
   *       <li>if the user doesn't have locale set in their preferences, then it uses the primary locale</li>
   *       <li>if the user has locale set in their preferences but if the locale is NOT part of the enabled locale, then it uses the primary locale</li>
   *       <li>else use the user's locale preference.</li>
   *     </ul>
   *   </li>
   * </ul>
   * Time zone:
   * <ul>
   *   <li> If time zone setting is not sitewide and user's time zone preference is not null, use it.</li>
   *   <li> else, use the primary time zone. </li>
   * </ul>
   * Calendar
   * <ul>
   *   <li> If calendar setting is not sitewide and user's calendar preference is not blank, use it.</li>
   *   <li> else, use the primary calendar. </li>
   * </ul>
   */
  public static ServiceContext populateServiceContextI18nSettings(ServiceContext sc, Locale overrideLocale){
    UserProfileService userProfileService = ServiceLocator.getUserProfileService(sc);
    UserPreferences prefs = userProfileService.getUserPreferences();

    GlobalizationService globalizationService = ServiceLocator.getGlobalizationService(sc);
    SiteLocaleSettings localeSettings = globalizationService.getSiteLocaleSettings();
    SiteTimeZoneSettings tzSettings = globalizationService.getSiteTimeZoneSettings();
    SiteCalendarSettings calSettings = globalizationService.getSiteCalendarSettings();

    /* Basically, if the primary locale/tz/calendar is not set, we attempt to initialize the locale config xml file.
     * See initializeI18Settings() for details.
     */
    if(localeSettings.getPrimaryLocale() == null || tzSettings.getPrimaryTimeZone() == null ||  calSettings.getPrimaryCalendarID() == null){
      // The settings are read again after initialization because the first copies came from before
      // the defaults were loaded.
      initializeI18Settings();
      localeSettings = globalizationService.getSiteLocaleSettings();
      tzSettings = globalizationService.getSiteTimeZoneSettings();
      calSettings = globalizationService.getSiteCalendarSettings();
    }

    /* ========= BEGIN setting locale in ServiceContext ========= */
    Locale currentLocale;
    // An override locale wins even over a sitewide locale, but only if it is one of the enabled
    // locales.
    if (overrideLocale != null && I18nUtils.isLocaleEnabled(localeSettings, overrideLocale)) {
        currentLocale = overrideLocale;
    } else if (localeSettings.isSitewideLocale()
            || prefs.getLocale() == null
            || !I18nUtils.isLocaleEnabled(localeSettings, prefs.getLocale())) {
        currentLocale = localeSettings.getPrimaryLocale();
    } else {
        currentLocale = prefs.getLocale();
    }
    sc.setLocale(currentLocale);
    /* ========= END setting locale in ServiceContext ========= */


    /* ========= BEGIN setting time zone in ServiceContext ========= */
    TimeZone currentTimeZone;
    if(tzSettings.isSitewideTimeZone() || prefs.getTimeZone() == null){
      currentTimeZone = tzSettings.getPrimaryTimeZone();
    }
    else{
      currentTimeZone = prefs.getTimeZone();
    }
    sc.setTimeZone(currentTimeZone);
    /* ========= END setting time zone in ServiceContext ========= */


    /* ========= BEGIN setting calendar id in ServiceContext ========= */
    String currentCalendarId;
    // A blank preferred calendar id counts as unset, while the time zone check above only tests
    // for null.
    if(calSettings.isSitewideCalendar() || StringUtils.isBlank(prefs.getCalendarID())){
        currentCalendarId = calSettings.getPrimaryCalendarID();
    }
    else{
        currentCalendarId = prefs.getCalendarID();
    }
    sc.setCalendarID(currentCalendarId);
    /* ========= END setting calendar id in ServiceContext ========= */

    return sc;
  }

  /**
   * Populates the i18n settings, taking the override locale from the Spring security principal
   * when Spring locale overriding is enabled.
   *
   * @see #populateServiceContextI18nSettings(ServiceContext, Locale)
   */
  public static ServiceContext populateServiceContextI18nSettings(ServiceContext sc){
    Locale overrideLocaleFromContext = null;
    FeatureToggleConfiguration featureToggleConfiguration = (FeatureToggleConfiguration) ConfigurationFactory.getConfiguration(FeatureToggleConfiguration.class);
    // Each step guards the next; a principal that is not a SecurityContext leaves the override
    // null.
    if( featureToggleConfiguration.isSpringLocaleOverridingEnabled()
            && SecurityContextHolder.getContext() != null
            && SecurityContextHolder.getContext().getAuthentication() != null
            && SecurityContextHolder.getContext().getAuthentication().getPrincipal() != null
            && SecurityContextHolder.getContext().getAuthentication().getPrincipal() instanceof SecurityContext) {


      overrideLocaleFromContext = ((SecurityContext) SecurityContextHolder.getContext().getAuthentication().getPrincipal()).getOverrideLocale();
    }

    // With a null override the ordinary sitewide and user-preference rules decide the locale.
    return populateServiceContextI18nSettings(sc, overrideLocaleFromContext);
  }

  public static boolean areI18nSettingsPopulated(ServiceContext sc){
    // All three must be set; a context with only some of them counts as unpopulated.
    return sc.getLocale() != null && sc.getTimeZone() != null && sc.getCalendarID() != null;
  }



  /**
   * Minimal config naming only en_US, parsed when primary i18n settings are missing.
   */
  private static final String LOCALE_CONFIG_XML =
    "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>\r\n" +
            "<locales>\r\n" +
            "<locale-code>en_US</locale-code>\r\n" +
            "</locales>";
}
