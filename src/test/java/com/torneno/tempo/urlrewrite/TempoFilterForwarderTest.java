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
    // The forwarder's own 302 is checked, so the redirect must not be followed.
    c.setInstanceFollowRedirects(false);
    try {
      assertEquals(302, c.getResponseCode());
      String location = c.getHeaderField("Location");
      // Only the end is compared, since the part in front depends on the base URI. The location is
      // the failure message.
      assertTrue(location, location.endsWith("/suite/tempo/news/entry/42"));
    } finally {
      c.disconnect();
    }
  }

  /**
   * AbstractFilterForwarder's branch for browsers that need a hash-bang: an IE 10 request (not for a
   * page, which the outdated-browser page takes) for a Tempo tab is sent to the tab's fragment.
   */
  @Test
  public void anIeRequestForATabIsRedirectedToItsHashBangUrl() throws Exception {
    WebApp.start();
    HttpURLConnection c = WebApp.open("/tempo/news/entry/5");
    c.setInstanceFollowRedirects(false);
    // This IE 10 user agent selects the hash-bang branch. The JSON Accept header keeps the request
    // from being a page request, which the outdated-browser page would take.
    c.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.1; Trident/6.0)");
    c.setRequestProperty("Accept", "application/json");
    try {
      assertEquals(302, c.getResponseCode());
      String location = c.getHeaderField("Location");
      assertTrue(location, location.endsWith("/suite/tempo/#!/news/entry/5"));
    } finally {
      c.disconnect();
    }
  }
}
