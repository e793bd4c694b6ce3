package com.torneno.tempo.urlrewrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;

import org.junit.Test;

import com.torneno.WebApp;

/**
 * The Tempo forwarder of urlrewrite.xml sends a legacy entry link to the entry in the news tab.
 */
public class TempoFilterForwarderTest {

  @Test
  public void legacyEntryLinkIsRedirectedToTheNewsEntry() throws Exception {
    WebApp.start();
    HttpURLConnection c = WebApp.open("/tempo/entry/42");
    c.setInstanceFollowRedirects(false);
    try {
      assertEquals(302, c.getResponseCode());
      String location = c.getHeaderField("Location");
      assertTrue(location, location.endsWith("/suite/tempo/news/entry/42"));
    } finally {
      c.disconnect();
    }
  }
}
