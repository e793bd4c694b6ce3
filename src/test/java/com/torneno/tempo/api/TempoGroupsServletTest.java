package com.torneno.tempo.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.torneno.WebApp;

/**
 * The groups servlet of the Tempo API, mapped under api/tempo/groups: it serves only the
 * broadcast-targets resource and refuses any other path.
 */
public class TempoGroupsServletTest {

  @Test
  public void unknownResourceIsABadRequest() throws Exception {
    assertEquals(400, WebApp.get("/api/tempo/groups/no-such-resource"));
  }
}
