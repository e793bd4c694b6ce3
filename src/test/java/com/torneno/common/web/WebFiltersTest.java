package com.torneno.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;

import org.junit.Test;

import com.torneno.WebApp;

public class WebFiltersTest {

  private static HttpURLConnection post(String path, String overrideHeader, String method) throws Exception {
    WebApp.start();
    HttpURLConnection c = WebApp.open(path);
    c.setRequestMethod("POST");
    if (overrideHeader != null) {
      c.setRequestProperty(overrideHeader, method);
    }
    return c;
  }

  @Test
  public void aPostCarryingAMethodOverrideHeaderIsServedAsThatMethod() throws Exception {
    // The healthcheck servlet answers GET only: a plain POST is refused...
    HttpURLConnection plain = post("/healthcheck", null, null);
    assertEquals(405, plain.getResponseCode());
    plain.disconnect();
    // ...while a POST that the filter turns into OPTIONS gets the servlet's OPTIONS answer.
    HttpURLConnection options = post("/healthcheck", "X-HTTP-Method", "OPTIONS");
    assertEquals(200, options.getResponseCode());
    assertTrue(options.getHeaderField("Allow").contains("GET"));
    options.disconnect();
    // A method the filter does not support leaves the POST as it is.
    HttpURLConnection patch = post("/healthcheck", "X-HTTP-Method-Override", "PATCH");
    assertEquals(405, patch.getResponseCode());
    patch.disconnect();
  }
}
