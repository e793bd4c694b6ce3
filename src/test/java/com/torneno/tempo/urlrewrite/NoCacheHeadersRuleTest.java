package com.torneno.tempo.urlrewrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.HttpURLConnection;

import org.junit.Test;

import com.torneno.WebApp;

/**
 * The url-rewrite rule of urlrewrite.xml that marks the responses of the servlet API and of the
 * REST API (but its content part) as never cached.
 */
public class NoCacheHeadersRuleTest {

  private static String pragma(String path) throws Exception {
    WebApp.start();
    HttpURLConnection c = WebApp.open(path);
    try {
      c.getResponseCode();
      return c.getHeaderField("Pragma");
    } finally {
      c.disconnect();
    }
  }

  @Test
  public void servletApiAndRestApiResponsesAreNeverCached() throws Exception {
    assertEquals("no-cache", pragma("/api/tempo/probe"));
    assertEquals("no-cache", pragma("/rest/a/probe"));
  }

  @Test
  public void contentRestApiAndOtherPathsKeepTheirCaching() throws Exception {
    // The content part of the REST API is the one exception to the rule.
    assertNull(pragma("/rest/a/content/probe"));
    assertNull(pragma("/tempo/probe"));
  }
}
