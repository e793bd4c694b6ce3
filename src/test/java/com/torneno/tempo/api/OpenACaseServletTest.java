package com.torneno.tempo.api;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;

import org.junit.Test;

import com.torneno.WebApp;

/**
 * The open-a-case servlet of the Tempo API (api/tempo/open-a-case): it serves only the
 * available-actions and action resources.
 */
public class OpenACaseServletTest {

  @Test
  public void unknownResourceIsABadRequest() throws Exception {
    assertEquals(400, WebApp.get("/api/tempo/open-a-case/no-such-resource"));
  }

  @Test
  public void availableActionsAreListed() throws Exception {
    HttpURLConnection c = WebApp.open("/api/tempo/open-a-case/available-actions");
    c.setRequestProperty("X-Appian-Features", "0");
    assertEquals(200, c.getResponseCode());
  }
}
