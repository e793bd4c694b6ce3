package com.torneno.common.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.torneno.WebApp;

/**
 * The firewall of SimpleConfigurationSpringConfig: Spring Security lets a URL with a path parameter
 * (";jsessionid=...", as suiteapi.common.Utilities writes them) through to its servlet.
 */
public class SimpleConfigurationSpringConfigTest {

  @Test
  public void aUrlWithASessionIdPathParameterReachesItsServlet() throws Exception {
    // The path parameter must not make the firewall reject the request. The session id value
    // itself does not matter.
    assertEquals(200, WebApp.get("/healthcheck;jsessionid=0"));
  }
}
