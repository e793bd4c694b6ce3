package com.torneno.tempo.api;

import com.torneno.common.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.personalization.UserProfile;

import java.util.Locale;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Base of the servlets under api/tempo: gives the service context of the user that the security
 * filters authenticated for this request, and splits the path info into its segments.
 */
public abstract class AbstractTempoApiServlet extends HttpServlet {

  private static final long serialVersionUID = 1L;

  /**
   * @return the service context of the user authenticated for the current request
   */
  protected ServiceContext getServiceContext() {
    // The security filters must have set an authentication on this thread before this is called.
    return ServiceContextFactory.getServiceContext(SecurityContextHolder.getContext().getAuthentication().getName());
  }

  /**
   * @return the profile of the user authenticated for the current request; null when the users
   *         service does not know the user
   */
  protected UserProfile getUser() {
    ServiceContext sc = getServiceContext();
    try {
      // An unknown user gives null rather than an exception, so callers have to handle null.
      return ServiceLocator.getUserProfileService(sc).getUser(sc.getIdentity().getIdentity());
    } catch (InvalidUserException e) {
      return null;
    }
  }

  /**
   * @return the locale of the current user, as kept in the request's session
   */
  protected Locale getLocale(HttpServletRequest request) {
    return LocaleUtils.getCurrentLocale(request);
  }

  /**
   * Splits a servlet path info such as "/records/12/" into its segments ("records", "12"). A null
   * or empty path, or "/", gives no segments.
   */
  protected String[] splitPath(String path) {
    if (path == null) {
      return new String[0];
    }
    String trimmed = path;
    // Every leading and trailing slash is stripped, so "//records/12//" also gives "records",
    // "12".
    while (trimmed.startsWith("/")) {
      trimmed = trimmed.substring(1);
    }
    while (trimmed.endsWith("/")) {
      trimmed = trimmed.substring(0, trimmed.length() - 1);
    }
    if (trimmed.isEmpty()) {
      return new String[0];
    }
    // Doubled slashes inside the path keep an empty segment: "a//b" gives "a", "", "b".
    return trimmed.split("/");
  }
}
