/*
 * On web application startup, builds and installs the server bootstrap evaluation environment
 * through the base class's startup hook.
 */
package com.torneno.common;

import com.torneno.common.web.StartupHaltingServletContextListener;

import javax.servlet.ServletContextEvent;

public class ServerBootstrapEvaluationEnvironmentContextListener extends StartupHaltingServletContextListener {

  @Override
  public void doContextInitialized(ServletContextEvent event) {
    ServerBootstrapEvaluationEnvironment.configureServerBootstrapEvaluationEnvironment();
  }
}
