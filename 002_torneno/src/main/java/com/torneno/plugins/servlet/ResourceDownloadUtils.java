package com.torneno.plugins.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Response headers for resources served by the web application and its plugins.
 */
public class ResourceDownloadUtils {

  /**
   * Tells browsers and proxies never to keep the response: HTTP/1.1, HTTP/1.0 and expiry headers.
   */
  public void addNeverCacheHeaders(HttpServletRequest request, HttpServletResponse response) {
    response.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
    response.setHeader("Pragma", "no-cache");
    // Date 0 is the epoch, a time already past, so the response counts as expired at once.
    response.setDateHeader("Expires", 0);
  }
}
