package com.torneno.ap2;

import com.torneno.common.I18nUtils;

import java.util.Locale;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.core.Config;

/**
 * The login page.
 */
public class LoginPageServlet extends HttpServlet {
  private static final long serialVersionUID = 1L;

  /**
   * Stores in the session the locale that the page is shown in: the browser's language where the
   * site supports it, else the site's primary locale; with it, whether the text runs right to left.
   */
  public static void setPreferredLocale(HttpServletRequest request, HttpSession session) {
    // The locale comes from the request's header, or is the site's primary locale when the header
    // gives none the site supports.
    Locale locale = I18nUtils.getLocaleFromHeaderOrPrimary(request);
    // The locale is set in session scope for the JSTL formatting tags, so the session's later
    // pages use it too, unless a request or page scope sets another.
    Config.set(session, Config.FMT_LOCALE, locale);
    // This comes after the locale is chosen, so the text direction stored matches the same locale.
    I18nUtils.addRtlInfoToSession(session, locale);
  }
}
