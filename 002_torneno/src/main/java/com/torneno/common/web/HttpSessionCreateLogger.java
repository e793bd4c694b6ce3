/*
 * Logs each new HTTP session at info level with the request path, the user agent and a stack
 * trace, so the code that created the session can be found. The request comes from
 * ThreadLocalRequest for the current thread; if none is set there, the resulting exception is
 * caught and logged as an error instead.
 */
package com.torneno.common.web;

import com.appian.core.base.StackTrace;
import com.torneno.security.auth.UserAgent;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

/**
 * Notifies when sessions are created, very helpful for debugging performance
 * issues with over-use of sessions.
 */
public class HttpSessionCreateLogger implements HttpSessionListener {
  private static final Logger LOG = Logger.getLogger(HttpSessionCreateLogger.class);
  
  private static final String HDR_USER_AGENT = "User-Agent";
  
  @Override
  public void sessionCreated(HttpSessionEvent httpSessionEvent) {
    if (LOG.isInfoEnabled()) {
      try {
        HttpServletRequest q = ThreadLocalRequest.get();
        String path = getPath(q);
        // Held as an Object so it can be either the "Unknown" string or a UserAgent; both are
        // concatenated into the message.
        Object userAgent = q.getHeader(HDR_USER_AGENT);
        if (userAgent == null) {
          userAgent = "Unknown";
        } else {
          userAgent = new UserAgent((String) userAgent);
        }
        LOG.info("Path: " + path + " User Agent: " + userAgent + " New Session: ", new StackTrace());
      } catch (Exception e) {
        // Swallow; never fail from this.
        LOG.error("Session created. Error trying to log details.", e);
      }
    }
  }

  /**
   * Joins servlet path and path info, e.g. "/suite" + "/tempo" gives "/suite/tempo"; also used by
   * PathMatchExclusionFilter for its debug log.
   */
  public static String getPath(HttpServletRequest q) {
    String path = q.getServletPath();
    if (q.getPathInfo() != null) {
      path += q.getPathInfo();
    }
    return path;
  }
  
  @Override
  public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
    // nothing
  }

}
