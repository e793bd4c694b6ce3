/*
 * Runs the standard Spring ContextLoaderListener as the delegate of a
 * StartupHaltingServletContextListener, loading the root context inside the CONFIGURATION_LOADER
 * audit location and logging bean post-processing statistics once loading finishes.
 */
package com.torneno.common;

import com.torneno.common.spring.PerformanceTrackingBeanPostProcessor;
import com.torneno.common.web.StartupHaltingServletContextListener;
import com.torneno.security.changelog.AuditLogLocationService;

import javax.servlet.ServletContextEvent;

import org.springframework.web.context.ContextLoaderListener;

public class AppianSpringContextLoaderListener extends StartupHaltingServletContextListener {

  public AppianSpringContextLoaderListener() {
    super(new AppianContextLoaderListener());
  }

  private static class AppianContextLoaderListener extends ContextLoaderListener {
    @Override
    public void contextInitialized(final ServletContextEvent event) {
      try {
        AuditLogLocationService.runWithLocation(AuditLogLocationService.Location.CONFIGURATION_LOADER, () -> {
          super.contextInitialized(event);
          PerformanceTrackingBeanPostProcessor.logStatistics();
        });
      } catch (Exception e) {
        // Any exception from the loading run is rethrown wrapped in a RuntimeException, since
        // contextInitialized declares no checked exceptions.
        throw new RuntimeException(e);
      }
    }
  }
}
