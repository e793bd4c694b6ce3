package com.torneno.common.struts;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;

import org.junit.Test;

import com.torneno.WebApp;

public class AppianActionServletTest {

  @Test
  public void theBgAndPopupPathsReachTheActionsToo() throws Exception {
    // The servlet marks its three kinds of path (*.do, *.bg, *.popup) as not cacheable.
    for (String suffix : new String[] {".bg", ".popup"}) {
      // The same action is requested under each suffix. Both responses must be 200 and marked
      // no-store.
      HttpURLConnection c = WebApp.open("/type/config/getSystemTypesMetadata" + suffix);
      assertEquals(200, c.getResponseCode());
      assertEquals("no-store", c.getHeaderField("Cache-Control"));
      // The connection is released before the next suffix is requested.
      c.disconnect();
    }
  }
}
