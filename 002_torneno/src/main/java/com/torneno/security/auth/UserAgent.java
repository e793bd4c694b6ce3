package com.torneno.security.auth;

import java.util.Arrays;

/**
 * The client of a request, read from its User-Agent header: the platform it runs on, whether it is
 * a mobile client, and which web browser it is.
 */
public class UserAgent {

  /**
   * The platform of the client.
   */
  public enum Client {
    WEB,
    IOS,
    ANDROID,
    BLACKBERRY
  }

  /**
   * The web browsers that are told apart.
   */
  public enum Browser {
    CHROME,
    FIREFOX,
    SAFARI,
    EDGE,
    IE11,
    IE11_TRIDENT_8,
    MOBILE
  }

  private final String userAgent;

  /**
   * @param userAgent the User-Agent header; null when the request has none
   */
  public UserAgent(String userAgent) {
    // Null becomes empty so the contains checks never meet null. An empty header gives WEB, not a
    // browser, and an empty version.
    this.userAgent = userAgent == null ? "" : userAgent;
  }

  /**
   * The header as given (empty when there was none).
   */
  public String asString() {
    return userAgent;
  }

  public Client getClient() {
    // Order decides when a header names several platforms: iOS beats Android, and Android beats
    // BlackBerry.
    if (has("iPhone") || has("iPad") || has("iPod") || has("iOS")) {
      return Client.IOS;
    }
    if (has("Android")) {
      return Client.ANDROID;
    }
    if (has("BlackBerry") || has("BB10")) {
      return Client.BLACKBERRY;
    }
    return Client.WEB;
  }

  /**
   * Whether the client runs on a mobile platform.
   */
  public boolean isMobile() {
    // A WEB client still counts as mobile when its header contains "Mobile".
    return getClient() != Client.WEB || has("Mobile");
  }

  /**
   * Whether the client is a web browser (they all name themselves Mozilla-compatible first).
   */
  public boolean isBrowser() {
    return userAgent.startsWith("Mozilla/");
  }

  /**
   * Whether the browser is Internet Explorer, of any version.
   */
  public boolean isIeFamily() {
    return has("MSIE") || has("Trident/");
  }

  /**
   * Whether the browser is one of the given ones.
   */
  public boolean isSupportedBrowser(Browser... browsers) {
    Browser browser = getBrowser();
    return browser != null && Arrays.asList(browsers).contains(browser);
  }

  /**
   * The browser, or null if it is none of those told apart (such as Internet Explorer before 11).
   */
  private Browser getBrowser() {
    if (!isBrowser()) {
      return null;
    }
    // Every mobile browser gives MOBILE before any of the desktop checks below.
    if (isMobile()) {
      return Browser.MOBILE;
    }
    // Edge headers also name Chrome and Safari, so Edge has to be checked before them.
    if (has("Edge/") || has("Edg/")) {
      return Browser.EDGE;
    }
    if (has("Trident/8")) {
      return Browser.IE11_TRIDENT_8;
    }
    if (has("Trident/7") && has("rv:11")) {
      return Browser.IE11;
    }
    // Any other Internet Explorer, such as "MSIE 10.0" or "Trident/6", matches none of the
    // browsers told apart.
    if (has("MSIE") || has("Trident/")) {
      return null;
    }
    if (has("Firefox/")) {
      return Browser.FIREFOX;
    }
    // Chrome headers also name Safari, so Chrome has to be checked before Safari.
    if (has("Chrome/") || has("CriOS/")) {
      return Browser.CHROME;
    }
    if (has("Safari/")) {
      return Browser.SAFARI;
    }
    return null;
  }

  /**
   * The version of the client: that of the first product of the header (name/version), or the
   * empty text if it names none.
   */
  public String getVersion() {
    int slash = userAgent.indexOf('/');
    if (slash < 0) {
      return "";
    }
    int end = slash + 1;
    // Stops at whitespace or '('. For example, "Mozilla/5.0 (Windows NT 10.0)" gives "5.0", and
    // "Foo/" gives "".
    while (end < userAgent.length() && !Character.isWhitespace(userAgent.charAt(end)) && userAgent.charAt(end) != '(') {
      end++;
    }
    return userAgent.substring(slash + 1, end);
  }

  private boolean has(String token) {
    return userAgent.contains(token);
  }

  @Override
  public String toString() {
    return userAgent;
  }
}
