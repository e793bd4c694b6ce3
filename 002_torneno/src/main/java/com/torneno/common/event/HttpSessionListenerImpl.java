/*
 * Connects the servlet session lifecycle to the user event system. Constructing it registers an
 * UnlockObjectsListener on the shared UserEventSource. New sessions get the configured idle
 * timeout, and destroyed sessions become logout events for every registered listener.
 */
package com.torneno.common.event;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.object.locking.UnlockObjectsListener;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suite.cfg.AdminSecurityConfiguration;

import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

public class HttpSessionListenerImpl
    implements HttpSessionListener {
  private static final String LOG_NAME = HttpSessionListenerImpl.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  public HttpSessionListenerImpl() {
    LOG.debug("Registering homeless listeners");
    
    UserEventSource.getInstance()
      .addListener(new UnlockObjectsListener());
  }

  @Override
  public void sessionCreated(final HttpSessionEvent sessionEvent) {
    Integer interval = ApplicationContextHolder.getBean(AdminSecurityConfiguration.class).getSessionTimeoutInMinutes();
    // The setting is in minutes but the servlet API takes seconds, so 30 becomes 1800.
    sessionEvent.getSession().setMaxInactiveInterval((int) TimeUnit.MINUTES.toSeconds(interval));
  }

  public void sessionDestroyed(HttpSessionEvent sessionEvent_) {
    LOG.debug("sessionDestroyed");

    HttpSession session = sessionEvent_.getSession();
    ServiceContext sc = WebServiceContextFactory.getServiceContext(session);

    // Sessions without a service context raise no event. The uuid comes from the "session.uuid"
    // attribute and is null if that attribute was never set.
    if (sc != null) {
      UserEvent event = new UserEvent(sc, (String)session.getAttribute("session.uuid"));

      // notify listeners of the logout
      UserEventSource.getInstance()
        .onLogout(event);
    }
  }
}
