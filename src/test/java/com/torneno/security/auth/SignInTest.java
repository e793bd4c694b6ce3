package com.torneno.security.auth;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

import com.torneno.WebApp;

/**
 * Sign-in through the security filter chain (springSecurityFilterChain in web.xml): a user that the
 * engine knows reaches the servlets by HTTP basic authentication with the password kept in the
 * user's profile; without a signed-in user a request goes to the sign-in form, with a wrong
 * password it is refused.
 */
public class SignInTest {

  @Test
  public void engineUserSignsInByHttpBasic() throws Exception {
    assertEquals(400, status("admin", "admin"));
    assertEquals(401, status("admin", "wrong"));
    assertEquals(302, status(null, null));
  }

  /** A request to a servlet (api/tempo/groups answers 400 to an unknown resource). */
  private static int status(String username, String password) throws Exception {
    WebApp.start();
    HttpURLConnection c = (HttpURLConnection) WebApp.url("/api/tempo/groups/no-such-resource").openConnection();
    c.setInstanceFollowRedirects(false);
    if (username != null) {
      c.setRequestProperty("Authorization", "Basic "
          + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8)));
    }
    try {
      return c.getResponseCode();
    } finally {
      c.disconnect();
    }
  }
}
