package com.torneno.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpCookie;
import java.net.HttpURLConnection;

import org.junit.Test;

import com.torneno.WebApp;

/**
 * The url-rewrite rule CustomLandingPageRewriteRule parses each request URI with URI and sends a
 * signed-in user who asks for the site's root to the landing page; the query of the URI is no
 * part of its path.
 */
public class URITest {

  @Test
  public void theSiteRootWithAQueryIsStillTheSiteRootAndKeepsItsQuery() throws Exception {
    String session = sessionCookie();
    HttpURLConnection root = request("/?a=b%20c", session);
    assertEquals(302, root.getResponseCode());
    assertTrue(root.getHeaderField("Location"), root.getHeaderField("Location").endsWith("?a=b%20c"));
    root.disconnect();
    HttpURLConnection other = request("/suitex/?a=b", session);
    assertNotEquals(302, other.getResponseCode());
    other.disconnect();
  }

  private static HttpURLConnection request(String path, String session) throws Exception {
    HttpURLConnection c = WebApp.open(path);
    c.setInstanceFollowRedirects(false);
    c.setRequestProperty("Cookie", session);
    return c;
  }

  private static String sessionCookie() throws Exception {
    HttpURLConnection c = WebApp.open("/healthcheck");
    c.getResponseCode();
    HttpCookie cookie = HttpCookie.parse(c.getHeaderField("Set-Cookie")).get(0);
    c.disconnect();
    return cookie.getName() + "=" + cookie.getValue();
  }
}
