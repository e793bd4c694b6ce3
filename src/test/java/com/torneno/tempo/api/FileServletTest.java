package com.torneno.tempo.api;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.torneno.WebApp;

/**
 * The inline file upload servlet of the Tempo API (api/tempo/ifu/file): it takes files only from
 * a multipart request.
 */
public class FileServletTest {

  @Test
  public void aRequestThatIsNotMultipartIsABadRequest() throws Exception {
    HttpURLConnection c = WebApp.open("/api/tempo/ifu/file");
    try {
      c.setRequestMethod("POST");
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "text/plain");
      try (OutputStream out = c.getOutputStream()) {
        out.write("not a file".getBytes(StandardCharsets.UTF_8));
      }
      assertEquals(400, c.getResponseCode());
    } finally {
      c.disconnect();
    }
  }
}
