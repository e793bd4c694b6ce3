package com.torneno.common.webapi;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

/**
 * The Tempo API servlets answer an application error with the JSON body that WebApiErrorBuilder builds
 * from it in the locale kept in the signed-in user's session: here the open-a-case servlet asked for an
 * action that cannot be resolved.
 */
public class WebApiErrorBuilderTest {

  @Test
  public void anActionThatCannotBeResolvedIsABadRequestWithItsLocalizedError() throws Exception {
    // No action resolves from the name "no-such-action".
    HttpURLConnection c = WebApp.open("/api/tempo/open-a-case/action/no-such-action");
    try {
      assertEquals(400, c.getResponseCode());
      String body;
      // HttpURLConnection throws on getInputStream for a 4xx answer, so the body is read from the
      // error stream.
      try (InputStream in = c.getErrorStream()) {
        body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
      JSONObject error = new JSONObject(body);
      assertEquals(ErrorCode.ACTION_NOT_FOUND.toString(), error.getString("error"));
      // The text follows the session's locale; this expects the English one.
      assertEquals("The action was not found.", error.getString("message"));
    } finally {
      c.disconnect();
    }
  }
}
