/*
 * Both tests use the upload helper. It builds a one-file multipart body, posts it with an origin
 * query parameter and a Referer header taken from the app's /tempo page, and pulls the document id
 * out of the reply with a regex. The tests then read the stored file from disk, either as plain
 * bytes or through the cryptographer for encrypted files.
 */
package com.torneno.tempo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;
import com.torneno.common.crypto.KeyStoreConfig;
import com.torneno.core.crypto.KeyAlias;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentService;

/**
 * The GWT upload servlets of the Tempo API (api/tempo/ifu/upload and api/tempo/ifu/encrypted-upload):
 * the files of a multipart request are kept as temporary documents, and the answer names them.
 */
public class UploadServletTest {

  /**
   * This text is both the uploaded content and the content each test expects to find stored.
   */
  private static final String TEXT = "the minutes of the meeting";

  @Test
  public void anUploadedFileIsKeptAsATemporaryDocument() throws Exception {
    Long id = upload("/api/tempo/ifu/upload");
    ContentService cs = ServiceLocator.getContentService(ServiceLocator.getAdministratorServiceContext());
    // The document is named after the file without its extension: "minutes.txt" becomes "minutes".
    assertEquals("minutes", cs.getContent(id).getName());
    try (InputStream in = new FileInputStream(cs.getInternalFilename(id))) {
      assertEquals(TEXT, new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
  }

  @Test
  public void anEncryptedUploadKeepsTheFileEncryptedWithTheFileKey() throws Exception {
    Long id = upload("/api/tempo/ifu/encrypted-upload");
    ContentService cs = ServiceLocator.getContentService(ServiceLocator.getAdministratorServiceContext());
    // WebApp.start() yields the servlet context, and the key store bean comes from that web app's
    // Spring context.
    KeyStoreConfig keyStore = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start())
        .getBean(KeyStoreConfig.class);
    // On disk the file is ciphertext, so it is read through decryptInputStream with the key for
    // the ENCRYPTED_FILE alias. Reading it in plain would not give TEXT back.
    try (InputStream in = keyStore.getCryptographer(KeyAlias.ENCRYPTED_FILE)
        .decryptInputStream(new FileInputStream(cs.getInternalFilename(id)))) {
      assertEquals(TEXT, new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
  }

  /**
   * Posts the file minutes.txt to the servlet.
   *
   * @return the id of the document that the answer names
   */
  private static Long upload(String path) throws Exception {
    String boundary = "----upload-boundary";
    // Collecting the body in a ByteArrayOutputStream lets it be written to the connection in one
    // step with writeTo.
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"minutes.txt\"\r\n"
        + "Content-Type: text/plain\r\n\r\n" + TEXT + "\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    // the page that posts names its origin (the client may not set an Origin header here)
    WebApp.start();
    URL page = WebApp.url("/tempo");
    String origin = page.getProtocol() + "://" + page.getHost() + ":" + page.getPort();
    // The origin is URL-encoded so that its "://" and ":" stay inside a single query value.
    HttpURLConnection c = WebApp.open(path + "?instId=1&origin=" + URLEncoder.encode(origin, "UTF-8"));
    try {
      c.setRequestMethod("POST");
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
      // The Referer is the full page URL, so it agrees with the origin parameter sent above.
      c.setRequestProperty("Referer", page.toString());
      try (OutputStream out = c.getOutputStream()) {
        body.writeTo(out);
      }
      assertEquals(200, c.getResponseCode());
      String answer;
      try (InputStream in = c.getInputStream()) {
        answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
      assertTrue(answer, answer.contains("\"name\":\"minutes.txt\""));
      // The regex takes the first "id": followed by digits. If find fails, the assertion reports
      // the whole answer.
      Matcher id = Pattern.compile("\"id\":(\\d+)").matcher(answer);
      assertTrue(answer, id.find());
      return Long.valueOf(id.group(1));
    } finally {
      c.disconnect();
    }
  }
}
