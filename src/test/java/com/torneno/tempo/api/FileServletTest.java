/*
 * Posts to the inline file upload endpoint twice: once with a plain-text body, and once with a
 * multipart body built by hand. For the multipart case it then reads the stored document back
 * through the content service and compares its name, parent folder and bytes. Each test opens its
 * own connection and disconnects it in a finally block, even when an assertion fails.
 */
package com.torneno.tempo.api;

import static org.junit.Assert.assertEquals;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentService;

/**
 * The inline file upload servlet of the Tempo API (api/tempo/ifu/file): it takes files only from
 * a multipart request, and keeps them as temporary documents.
 */
public class FileServletTest {

  @Test
  public void aRequestThatIsNotMultipartIsABadRequest() throws Exception {
    HttpURLConnection c = WebApp.open("/api/tempo/ifu/file");
    try {
      c.setRequestMethod("POST");
      c.setDoOutput(true);
      // The body is plain text rather than multipart, so the servlet must refuse it with 400.
      c.setRequestProperty("Content-Type", "text/plain");
      try (OutputStream out = c.getOutputStream()) {
        out.write("not a file".getBytes(StandardCharsets.UTF_8));
      }
      assertEquals(400, c.getResponseCode());
    } finally {
      c.disconnect();
    }
  }

  /** The files of a multipart request become temporary documents, named without the characters files may not have. */
  @Test
  public void eachFileOfAMultipartRequestIsKeptAsATemporaryDocument() throws Exception {
    String boundary = "----file-boundary";
    // The body has two parts: a form field $ifu_activityId with value 7, and a file part whose
    // filename holds ':' and '?'. The final delimiter is the boundary followed by "--", which ends
    // the multipart body.
    String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"$ifu_activityId\"\r\n\r\n7\r\n"
        + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"f\"; filename=\"notes:draft?.txt\"\r\n"
        + "Content-Type: text/plain\r\n\r\nfirst notes\r\n--" + boundary + "--\r\n";
    HttpURLConnection c = WebApp.open("/api/tempo/ifu/file");
    String answer;
    try {
      c.setRequestMethod("POST");
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
      try (OutputStream out = c.getOutputStream()) {
        out.write(body.getBytes(StandardCharsets.UTF_8));
      }
      assertEquals(200, c.getResponseCode());
      try (InputStream in = c.getInputStream()) {
        answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
    } finally {
      c.disconnect();
    }
    // The answer is a JSON array with one object per uploaded file, so index 0 is the only file
    // sent.
    JSONObject file = new JSONArray(answer).getJSONObject(0);
    // The answer keeps the filename exactly as sent, while the stored document's name checked
    // below turns "notes:draft?.txt" into "notes_draft_", with both odd characters replaced and
    // the extension dropped.
    assertEquals("notes:draft?.txt", file.get("name"));
    // This is the byte length of "first notes" in UTF-8: 5 + 1 + 5 = 11.
    assertEquals(11, file.getInt("size"));
    ContentService cs = ServiceLocator.getContentService(ServiceLocator.getAdministratorServiceContext());
    Long id = file.getLong("id");
    assertEquals("notes_draft_", cs.getContent(id).getName());
    assertEquals(cs.getIdByUuid("SYSTEM_KC_TEMPORARY_DOCS_KC"), cs.getContent(id).getParent());
    // The stored bytes are read straight from the internal file on disk rather than through the
    // servlet.
    try (InputStream in = new FileInputStream(cs.getInternalFilename(id))) {
      assertEquals("first notes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
  }
}
