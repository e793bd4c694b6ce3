/*
 * Runs at servlet startup: it reads the ServerContainer from the standard javax.websocket context
 * attribute and hands it each endpoint bean's class.
 */
package com.torneno.common.startup;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.websocket.WebSocketImplementation;

import java.util.Map;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.websocket.DeploymentException;
import javax.websocket.server.ServerContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers the Websocket endpoints defined as beans in the spring application
 * context with the servlet context's websocket server container.
 */
public class WebsocketHandlerRegistrationListener implements ServletContextListener {

  private static final Logger LOG = LoggerFactory.getLogger(WebsocketHandlerRegistrationListener.class);

  @Override
  public void contextInitialized(ServletContextEvent event) {
    ServerContainer container = (ServerContainer) event.getServletContext()
        .getAttribute("javax.websocket.server.ServerContainer");

    Map<String, WebSocketImplementation> beansOfType = ApplicationContextHolder.get().getBeansOfType(WebSocketImplementation.class);
    beansOfType.values().forEach(endpoint -> {
      try {
        // The container is given only the class, not the bean instance obtained from the
        // application context.
        container.addEndpoint(endpoint.getClass());
      } catch (DeploymentException | RuntimeException e) {
        LOG.warn("Unable to deploy SailWebsocketEndpoint", e);
      }
    });
  }

  @Override
  public void contextDestroyed(ServletContextEvent event) {
    // Nothing to destroy
  }

}
