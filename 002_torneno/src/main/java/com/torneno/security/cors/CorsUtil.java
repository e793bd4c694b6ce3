package com.torneno.security.cors;

import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;

/**
 * Checks where a request comes from, by its Origin header or, when it has none, its Referer.
 */
public final class CorsUtil {

  private CorsUtil() {
  }

  /**
   * Whether the request comes from this server: its origin (or, without one, its referrer) has the
   * scheme, host and port of the server's base uri or of the request itself.
   */
  public static boolean isAllowedOriginOrReferrer(HttpServletRequest request) {
    String source = request.getHeader("Origin");
    // Origin wins when present; Referer is read only without it, and is cut down to its origin
    // below.
    if (source == null) {
      source = request.getHeader("Referer");
    }
    String sourceOrigin = originOf(source);
    // No header, or one that is not an absolute uri with a host (such as "null"), rejects the
    // request.
    if (sourceOrigin == null) {
      return false;
    }
    String serverOrigin = originOf(ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getBaseUri());
    String requestOrigin = originOf(request.getRequestURL().toString());
    return sourceOrigin.equals(serverOrigin) || sourceOrigin.equals(requestOrigin);
  }

  /**
   * scheme://host:port of the uri (with the scheme's default port when it names none), or null if
   * it is not an absolute uri.
   */
  private static String originOf(String uri) {
    if (uri == null) {
      return null;
    }
    try {
      URI u = new URI(uri.trim());
      if (u.getScheme() == null || u.getHost() == null) {
        return null;
      }
      String scheme = u.getScheme().toLowerCase();
      int port = u.getPort() != -1 ? u.getPort() : "https".equals(scheme) ? 443 : 80;
      return scheme + "://" + u.getHost().toLowerCase() + ":" + port;
    } catch (URISyntaxException e) {
      return null;
    }
  }
}
