package com.torneno.security.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.suiteapi.personalization.UserProfile;

/**
 * Sign-in through the security filter chain (springSecurityFilterChain in web.xml): a user that the
 * engine knows reaches the servlets by HTTP basic authentication with the password kept in the
 * user's profile; without a signed-in user a request goes to the sign-in form, with a wrong
 * password it is refused.
 */
public class SignInTest {

  @Test
  public void engineUserSignsInByHttpBasic() throws Exception {
    // The right password gets past the security chain to the servlet, which answers 400 to the
    // unknown resource; a 400 therefore means the sign-in worked.
    assertEquals(400, status("admin", "admin"));
    // A wrong password is refused with 401 before the servlet is reached.
    assertEquals(401, status("admin", "wrong"));
    // Without credentials the answer is a 302 to the sign-in form, which is seen because redirects
    // are not followed.
    assertEquals(302, status(null, null));
  }

  /**
   * The sign-in form: the session authentication strategy of the chain gives the session a new id,
   * whose next request reaches the servlet with the signed-in user's profile kept in the session; a
   * wrong password goes back to the form.
   */
  @Test
  public void engineUserSignsInByTheFormInANewSession() throws Exception {
    ServletContext sc = WebApp.start();
    HttpURLConnection asked = (HttpURLConnection) WebApp.url("/api/tempo/user/admin/profile").openConnection();
    // Redirects are not followed, so the 302 and its session cookie are seen here.
    asked.setInstanceFollowRedirects(false);
    assertEquals(302, asked.getResponseCode());
    // The cookie is its name=value, the part before the first ';'.
    String before = asked.getHeaderField("Set-Cookie").split(";", 2)[0];
    asked.disconnect();
    assertTrue(login(before, "wrong").getHeaderField("Location").endsWith("/suite/login?error"));
    // The user "user" signs in with the password "user"; the cookie ties the sign-in to the
    // session the first request made.
    HttpURLConnection login = login(before, "user");
    assertTrue(login.getHeaderField("Location").endsWith("/suite/api/tempo/user/admin/profile"));
    String after = login.getHeaderField("Set-Cookie").split(";", 2)[0];
    // The id must change at sign-in, so the cookie from before no longer names the signed-in
    // session.
    assertNotEquals(before, after);
    HttpURLConnection asked2 = (HttpURLConnection) WebApp.url("/api/tempo/user/admin/profile").openConnection();
    asked2.setRequestProperty("Cookie", after);
    assertEquals(200, asked2.getResponseCode());
    asked2.disconnect();
    SessionHandler sessions = ((ServletContextHandler) ContextHandler.getContextHandler(sc)).getSessionHandler();
    // The cookie's value after '=' is passed through getId to get the id the handler keeps the
    // session under.
    HttpSession session = sessions.getSession(sessions.getSessionIdManager().getId(after.split("=", 2)[1]));
    // The session attribute "upfs" holds the signed-in user's UserProfile.
    assertEquals("user", ((UserProfile) session.getAttribute("upfs")).getUsername());
  }

  private static HttpURLConnection login(String cookie, String password) throws Exception {
    HttpURLConnection c = (HttpURLConnection) WebApp.url("/login").openConnection();
    c.setInstanceFollowRedirects(false);
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Cookie", cookie);
    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    try (OutputStream out = c.getOutputStream()) {
      // The password is sent without URL encoding, so it works only for values without characters
      // such as &, = or %.
      out.write(("username=user&password=" + password).getBytes(StandardCharsets.UTF_8));
    }
    // Both a right and a wrong password are answered with a 302; the Location header tells them
    // apart.
    assertEquals(302, c.getResponseCode());
    return c;
  }

  /** A request to a servlet (api/tempo/groups answers 400 to an unknown resource). */
  private static int status(String username, String password) throws Exception {
    WebApp.start();
    // An unknown resource gives 400 only once a request has reached the servlet.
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
