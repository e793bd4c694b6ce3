package com.torneno.uritemplates;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Tells whether a url may be a user's start page: the landing page of one of the user's groups,
 * or the default landing page. A start page is a page of this web application, so the url must be
 * a well-formed url under the application's base uri (the user is never sent to another site).
 */
public class UriTemplateLandingPageVerifier {

  private final URI baseUri;

  /** @param baseUri the base uri of the web application, e.g. http://localhost:8080/suite */
  public UriTemplateLandingPageVerifier(String baseUri) {
    // The trailing slash lets the path check match whole segments: with base ".../suite/", a url
    // under ".../suiteX" is refused.
    this.baseUri = URI.create(baseUri.endsWith("/") ? baseUri : baseUri + "/").normalize();
  }

  public boolean isStartPageValidForGroups(String url) {
    return isPageOfThisApplication(url);
  }

  public boolean isStartPageValidDefault(String url) {
    return isPageOfThisApplication(url);
  }

  /**
   * Null, malformed, relative, other scheme, host or port all give false. Paths are normalized
   * first, so "/suite/../other" is judged as "/other".
   */
  private boolean isPageOfThisApplication(String url) {
    if (url == null) {
      return false;
    }
    URI uri;
    try {
      uri = new URI(url).normalize();
    } catch (URISyntaxException e) {
      return false;
    }
    return uri.isAbsolute() && eqIgnoreCase(baseUri.getScheme(), uri.getScheme())
      && eqIgnoreCase(baseUri.getHost(), uri.getHost()) && baseUri.getPort() == uri.getPort()
      && uri.getRawPath() != null && uri.getRawPath().startsWith(baseUri.getRawPath());
  }

  private static boolean eqIgnoreCase(String a, String b) {
    // Both null counts as equal.
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }
}
