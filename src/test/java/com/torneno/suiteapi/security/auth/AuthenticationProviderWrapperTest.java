/*
 * Checks what sign-in leaves in the session. After one request, the test finds that request's
 * session among the Set-Cookie values and reads the Spring Security context stored in it. It then
 * compares the signed-in user's key with one hashed by the password hasher and salt bean that the
 * application itself provides.
 */
package com.torneno.suiteapi.security.auth;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;
import com.torneno.ag.security.PasswordConfig;
import com.torneno.ag.security.SaltCreator;

/**
 * Sign-in goes through the AuthenticationProviderWrapper of the security chain: the signed-in
 * user's details carry the secure credentials store key hashed from the password given.
 */
public class AuthenticationProviderWrapperTest {

  @Test
  public void signingInKeepsTheKeyHashedFromThePasswordInTheUsersDetails() throws Exception {
    ServletContext sc = WebApp.start();
    ApplicationContext spring = WebApplicationContextUtils.getRequiredWebApplicationContext(sc);
    HttpURLConnection c = WebApp.open("/no-such-action.do");
    // Reading the response code sends the request and waits for its answer, so the cookies are set
    // before they are read.
    c.getResponseCode();
    List<String> cookies = c.getHeaderFields().get("Set-Cookie");
    c.disconnect();
    SessionHandler sessions = ((ServletContextHandler) ContextHandler.getContextHandler(sc)).getSessionHandler();
    HttpSession session = null;
    for (String cookie : cookies) {
      // Takes the text between the first '=' and the first ';' of each cookie, so "JSESSIONID=abc;
      // Path=/" gives "abc". Values that name no session are skipped, and the last one that does
      // is used.
      String id = cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';'));
      HttpSession s = sessions.getSession(sessions.getSessionIdManager().getId(id));
      if (s != null) {
        session = s;
      }
    }
    SecurityContext context =
        (SecurityContext) session.getAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY);
    AppianUserDetails user = (AppianUserDetails) context.getAuthentication().getPrincipal();

    // The stand-in's admin signs in with the password "admin".
    byte[] expected = spring.getBean(PasswordConfig.class).createCurrentPasswordHasher()
        .hash("admin".toCharArray(), spring.getBean(SaltCreator.class).getSaltForPasswordChange("admin") + "scs");
    // The two sides are compared as strings, with the expected bytes decoded as UTF-8.
    assertEquals(new String(expected, StandardCharsets.UTF_8), new String(user.getScsKey()));
  }
}
