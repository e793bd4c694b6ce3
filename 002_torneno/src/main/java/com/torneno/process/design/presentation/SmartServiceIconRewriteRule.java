package com.torneno.process.design.presentation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The addresses of the icons of the smart services (the activities that plug-ins add to the process
 * designer): /process/img/smartservice/ followed by the icon's path.
 */
public final class SmartServiceIconRewriteRule {

  /**
   * (.+) needs at least one character, so the bare folder path does not match. The icon path may
   * hold further slashes.
   */
  private static final Pattern SMART_SERVICE_ICON_REQUEST = Pattern.compile("^/process/img/smartservice/(.+)$");

  private SmartServiceIconRewriteRule() {
  }

  /**
   * @param servletPath the servlet path of a request
   * @return a matcher that matches when the request is for a smart service icon; its group 1 is the
   *         icon's path
   */
  public static Matcher getSmartServiceIconRequestMatcher(String servletPath) {
    // This only builds the matcher; call matches() before group(1). A null path throws
    // NullPointerException.
    return SMART_SERVICE_ICON_REQUEST.matcher(servletPath);
  }
}
