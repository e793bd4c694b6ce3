/*
 * Sends a *.do request through the embedded web app, cuts the session id out of the Set-Cookie
 * header, and looks the session up in Jetty's session handler. One test checks the new session's
 * inactivity timeout. The other takes a design-object lock as the admin user, ends that user's
 * session, and expects another user to take the same lock.
 */
package com.torneno.common.event;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;
import com.torneno.object.locking.DesignObjectLockService;

public class HttpSessionListenerImplTest {

  @Test
  public void aNewSessionTimesOutAfterTheAdministratorsSetting() throws Exception {
    ServletContext sc = WebApp.start();
    // A *.do request opens a session (Struts keeps the request's locale in it).
    HttpURLConnection c = WebApp.open("/no-such-action.do");
    String cookie = c.getHeaderField("Set-Cookie");
    c.disconnect();
    // The id is the text between the first '=' and the first ';' of the header, e.g.
    // "JSESSIONID=abc; Path=/suite" gives "abc".
    String id = cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';'));
    SessionHandler sessions = ((ServletContextHandler) ContextHandler.getContextHandler(sc)).getSessionHandler();
    // The id manager turns the cookie's id into the id the session handler keys its sessions by.
    HttpSession session = sessions.getSession(sessions.getSessionIdManager().getId(id));
    // conf.security.SESSION_TIMEOUT_MINUTES is not set: 60 minutes.
    assertEquals(3600, session.getMaxInactiveInterval());
  }

  @Test
  public void theEndOfASignedInUsersSessionReleasesTheUsersLocks() throws Exception {
    ServletContext sc = WebApp.start();
    DesignObjectLockService locks =
        WebApplicationContextUtils.getRequiredWebApplicationContext(sc).getBean(DesignObjectLockService.class);
    // The sign-in keeps the user in the session of a signed-in request.
    HttpURLConnection c = WebApp.open("/no-such-action.do");
    // Reading the status completes the signed-in request before its cookie header is read.
    c.getResponseCode();
    String cookie = c.getHeaderField("Set-Cookie");
    c.disconnect();
    String id = cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';'));
    SessionHandler sessions = ((ServletContextHandler) ContextHandler.getContextHandler(sc)).getSessionHandler();
    HttpSession session = sessions.getSession(sessions.getSessionIdManager().getId(id));
    // The lock is taken for "admin", the user the connection signed in as.
    locks.lock("SYSTEM_TEST_LOCKED_OBJECT", "Locked object", "admin");

    // Invalidating the session fires the session-destroyed listeners. The test passes only if the
    // next lock call, made for another user, does not throw.
    session.invalidate();

    // Released: another user may lock it.
    locks.lock("SYSTEM_TEST_LOCKED_OBJECT", "Locked object", "user");
  }
}
