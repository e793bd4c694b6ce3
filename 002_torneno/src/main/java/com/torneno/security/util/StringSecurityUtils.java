package com.torneno.security.util;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Escapes text that is put into HTML or JavaScript, so that it shows as the text it is and runs
 * nothing.
 */
public final class StringSecurityUtils {

  /**
   * Holds only static helpers, so it is never instantiated.
   */
  private StringSecurityUtils() {
  }

  /**
   * The text with the HTML special characters as entities; null for null.
   */
  public static String encodeHtml(String text) {
    return StringEscapeUtils.escapeHtml(text);
  }

  /**
   * The text escaped for a JavaScript string literal; null for null.
   */
  public static String escapeJavaScript(String text) {
    return StringEscapeUtils.escapeJavaScript(text);
  }
}
