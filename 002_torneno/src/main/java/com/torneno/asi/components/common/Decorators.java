package com.torneno.asi.components.common;

import javax.servlet.http.HttpServletRequest;

/**
 * How the answer to a request is placed on the page that sent it.
 */
public final class Decorators {

  private static final String BACKGROUND_TARGET = "backgroundTarget";

  private Decorators() {
  }

  /**
   * Names the element of the page that the answer to this background request fills (kept as a
   * request attribute for the page that renders the answer).
   */
  public static void setBackgroundTarget(HttpServletRequest request, String targetId) {
    // Replaces any target set earlier for this request, so only the last call counts.
    request.setAttribute(BACKGROUND_TARGET, targetId);
  }
}
