package com.torneno.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import com.torneno.WebApp;

public class WebFiltersTest {

  private static final String NOT_SUPPORTED = "This browser is not supported";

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
    // The header's method is matched whatever its case, and served as that method.
    HttpURLConnection lower = post("/healthcheck", "X-HTTP-Method-Override", "options");
    assertEquals(200, lower.getResponseCode());
    lower.disconnect();
    // A method the filter does not support leaves the POST as it is.
    HttpURLConnection patch = post("/healthcheck", "X-HTTP-Method-Override", "PATCH");
    assertEquals(405, patch.getResponseCode());
    patch.disconnect();
  }

  @Test
  public void anOutdatedBrowserAskingForAPageIsSentToTheOutdatedBrowserPage() throws Exception {
    String ie8 = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0)";
    String chrome = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36";
    // The page asked for is not served: the request goes to the outdated-browser page.
    assertTrue(browserGet(ie8, "text/html").contains(NOT_SUPPORTED));
    // What is not a page, and what a supported browser asks for, goes through.
    assertFalse(browserGet(ie8, "application/json").contains(NOT_SUPPORTED));
    assertFalse(browserGet(chrome, "text/html").contains(NOT_SUPPORTED));
  }

  @Test
  public void anOutdatedBrowserIsSentToTheOutdatedBrowserPageBeforeSigningIn() throws Exception {
    // The health check is open: no user is signed in, so the page's locale is the site's.
    WebApp.start();
    HttpURLConnection c = (HttpURLConnection) WebApp.url("/healthcheck").openConnection();
    c.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0)");
    c.setRequestProperty("Accept", "text/html");
    try {
      assertEquals(200, c.getResponseCode());
      assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains(NOT_SUPPORTED));
    } finally {
      c.disconnect();
    }
  }

  /** Sends a GET of the health check with the browser's headers; returns the body of its answer. */
  private static String browserGet(String userAgent, String accept) throws Exception {
    HttpURLConnection c = WebApp.open("/healthcheck");
    c.setRequestProperty("User-Agent", userAgent);
    c.setRequestProperty("Accept", accept);
    try {
      assertEquals(200, c.getResponseCode());
      return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    } finally {
      c.disconnect();
    }
  }

  @Test
  public void aGifFileHoldingPngDataIsServedAsPng() throws Exception {
    // GifImageFilter (*.gif) reads the first bytes of the files under its folders and forces the
    // type they hold over the one the static file servlet gives by the extension.
    assertPngDataIsServedAsPng("png-data.gif");
  }

  @Test
  public void aGifFileAddedAfterARequestForItIsServedWithItsOwnType() throws Exception {
    // A request for the file before it exists finds nothing to read; once the file is there, its
    // data decides the type.
    HttpURLConnection missing = WebApp.open("/portal/img/late-png-data.gif");
    assertEquals(404, missing.getResponseCode());
    missing.disconnect();
    assertPngDataIsServedAsPng("late-png-data.gif");
  }

  /** Writes PNG data to /portal/img/{name}, requests it and removes it again. */
  private static void assertPngDataIsServedAsPng(String name) throws Exception {
    File dir = new File(WebApp.start().getRealPath("/portal"));
    File gif = new File(dir, "img/" + name);
    gif.getParentFile().mkdirs();
    Files.write(gif.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 0x0d, 0x0a, 0x1a, 0x0a});
    try {
      HttpURLConnection c = WebApp.open("/portal/img/" + name);
      assertEquals(200, c.getResponseCode());
      assertEquals("image/png", c.getContentType());
      c.disconnect();
    } finally {
      gif.delete();
      gif.getParentFile().delete();
      dir.delete();
    }
  }
}
