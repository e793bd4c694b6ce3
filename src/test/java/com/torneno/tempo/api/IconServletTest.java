package com.torneno.tempo.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.torneno.WebApp;

/**
 * The icon servlet of the Tempo API (api/tempo/icon/{imageId} or /records/{imageId}): any other
 * path shape is refused.
 */
public class IconServletTest {

  @Test
  public void aPathOfThreeSegmentsIsABadRequest() throws Exception {
    assertEquals(400, WebApp.get("/api/tempo/icon/records/1/2"));
  }
}
