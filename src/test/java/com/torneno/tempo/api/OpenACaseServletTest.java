package com.torneno.tempo.api;

import static org.junit.Assert.assertEquals;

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
}
