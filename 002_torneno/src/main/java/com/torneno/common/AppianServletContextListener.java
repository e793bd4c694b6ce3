/*
 * Base listener whose final callbacks prepare shared state and then call subclass hooks. On
 * startup it installs the administrator's type service as the ObjectFactory datatype provider.
 * Around both hooks it supplies an administrator security context when none is authenticated and
 * restores the original context afterwards. Subclasses must implement contextInitialized0, while
 * contextDestroyed0 does nothing by default.
 */
package com.torneno.common;

import com.torneno.common.web.StartupHaltingServletContextListener;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.type.cdt.ObjectFactory;

import javax.servlet.ServletContextEvent;

import org.springframework.security.core.context.SecurityContext;

public abstract class AppianServletContextListener extends StartupHaltingServletContextListener {

  @Override
  public final void doContextInitialized(ServletContextEvent event) {
    ObjectFactory.setDatatypeProvider(ServiceLocator.getTypeService(ServiceContextFactory.getAdministratorServiceContext()));

    SecurityContext origSpringSecCtx = SpringSecurityContextHelper.getSpringSecurityContext();
    try {
      // An existing authentication is kept; only an unauthenticated context is replaced, here with
      // the configured administrator username.
      if (null == origSpringSecCtx.getAuthentication()) {
        String adminUsername = ((SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class))
                .getUsername();
        SpringSecurityContextHelper.setSpringSecurityContextLazy(adminUsername);
      }

      contextInitialized0(event);
    }
    finally {
      // Runs even if the hook throws, so the temporary context never outlives the call.
      SpringSecurityContextHelper.setSpringSecurityContext(origSpringSecCtx);
    }
  }

  @Override
  public final void contextDestroyed(final ServletContextEvent event) {
    SecurityContext origSpringSecCtx = SpringSecurityContextHelper.getSpringSecurityContext();
    try {
      if (null == origSpringSecCtx.getAuthentication()) {
        // Shutdown uses the fixed name "Administrator" rather than the configured username.
        SpringSecurityContextHelper.setSpringSecurityContextLazy("Administrator");
      }

      contextDestroyed0(event);
    }
    finally {
      SpringSecurityContextHelper.setSpringSecurityContext(origSpringSecCtx);
    }
  }

  protected abstract void contextInitialized0(ServletContextEvent event);

  protected void contextDestroyed0(ServletContextEvent event) {}
}
