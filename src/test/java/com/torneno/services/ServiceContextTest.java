package com.torneno.services;

import static org.junit.Assert.assertEquals;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.core.Config;

import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.UserPreferences;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.portal.GlobalizationService;
import com.torneno.suiteapi.portal.LocaleSetting;
import com.torneno.suiteapi.portal.SiteLocaleSettings;

/**
 * The service context of a signed-in request is built for the user that signed in, with the
 * locale the user prefers where the site has it enabled (the locales of locale-config.xml, synced
 * to the engine at the start, are offered disabled until an administrator enables them), else the
 * site's primary locale. UserAgentFilter stores that locale in the session for the
 * outdated-browser page.
 */
public class ServiceContextTest {

  /**
   * The admin's preferences and the site's locale settings are shared engine state, so the finally
   * block restores both for later tests.
   */
  @Test
  public void aSignedInRequestRunsInTheContextOfItsUser() throws Exception {
    ServletContext servletContext = WebApp.start();
    ServiceContext admin = ServiceContextFactory.getServiceContext("admin");
    UserProfileService profiles = ServiceLocator.getUserProfileService(admin);
    GlobalizationService globalization = ServiceLocator.getGlobalizationService(admin);
    SiteLocaleSettings site = globalization.getSiteLocaleSettings();
    // Before the admin has a preferred locale, the session gets the site's primary locale,
    // Locale.US.
    assertEquals(Locale.US, sessionLocale(servletContext));
    UserPreferences prefs = new UserPreferences();
    prefs.setLocale(Locale.FRANCE);
    profiles.setUserPreferences(prefs);
    try {
      // France is preferred but not yet enabled on the site, so the session still gets the primary
      // locale.
      assertEquals(Locale.US, sessionLocale(servletContext));
      SiteLocaleSettings frenchEnabled = globalization.getSiteLocaleSettings();
      // Enables France and keeps every locale that was already enabled. The site snapshot taken
      // earlier then restores the exact former set.
      for (LocaleSetting setting : frenchEnabled.getLocaleSettings()) {
        setting.setEnabled(setting.isEnabled() || Locale.FRANCE.equals(setting.getLocale()));
      }
      globalization.setSiteLocaleSettings(frenchEnabled);
      // Each sessionLocale call sends a fresh request and gets a new session, so the changed site
      // setting shows at once.
      assertEquals(Locale.FRANCE, sessionLocale(servletContext));
    } finally {
      // Resets the preferences first, then restores the site settings from the snapshot taken
      // before any change.
      profiles.setUserPreferences(new UserPreferences());
      globalization.setSiteLocaleSettings(site);
    }
  }

  /**
   * The time zone comes from the user's preferences. The calendar id is the site's, "gregorian".
   */
  @Test
  public void aSignedInSessionsContextHasTheUsersTimeZoneAndTheSitesCalendar() throws Exception {
    ServletContext servletContext = WebApp.start();
    UserProfileService profiles = ServiceLocator.getUserProfileService(ServiceContextFactory.getServiceContext("admin"));
    UserPreferences prefs = new UserPreferences();
    prefs.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
    profiles.setUserPreferences(prefs);
    try {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(session(servletContext));
      assertEquals("Europe/Paris", sc.getTimeZone().getID());
      assertEquals("gregorian", sc.getCalendarID());
    } finally {
      profiles.setUserPreferences(new UserPreferences());
    }
  }

  /** The locale that a page request of an outdated browser, signed in as admin, leaves in its session. */
  private static Object sessionLocale(ServletContext servletContext) throws Exception {
    // Reads the session-scoped value of the JSTL fmt locale key.
    return Config.get(session(servletContext), Config.FMT_LOCALE);
  }

  /** The session of a page request of an outdated browser, signed in as admin. */
  private static HttpSession session(ServletContext servletContext) throws Exception {
    // The request carries no cookie, so the server opens a new session and returns its id in
    // Set-Cookie. The first cookie of that header is taken.
    HttpURLConnection c = WebApp.open("/healthcheck");
    // An MSIE 8 user agent asking for text/html makes this a page request of an outdated browser,
    // which is the case where UserAgentFilter stores the locale.
    c.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0)");
    c.setRequestProperty("Accept", "text/html");
    c.getResponseCode();
    String sessionId = HttpCookie.parse(c.getHeaderField("Set-Cookie")).get(0).getValue();
    c.disconnect();
    // The context WebApp.start returns is Jetty's ContextHandler.Context, which leads to the
    // session handler that holds the live sessions.
    WebAppContext webApp = (WebAppContext) ((ContextHandler.Context) servletContext).getContextHandler();
    // getId turns the cookie value into the id the handler looks sessions up by.
    return webApp.getSessionHandler().getSession(webApp.getSessionHandler().getSessionIdManager().getId(sessionId));
  }
}
