/*
 * Servlet context listener that builds the configuration repository at web-app startup and tears
 * it down at shutdown. The files to load come from the "file" init parameter, are read through the
 * servlet context, and are loaded while the audit log location is set to the configuration loader.
 * Shutdown stops the timer system and then the repository.
 */
package com.torneno.common.config;

import com.torneno.common.initialize.DefaultMigrationFlag;
import com.torneno.common.timer.AppianTimerSystem;
import com.torneno.common.web.StartupHaltingServletContextListener;
import com.torneno.security.changelog.AuditLogLocationService;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

public class ConfigurationLoader extends StartupHaltingServletContextListener {

  private static final String CONFIG_CLASSES = "file";

  @Override
  public void doContextInitialized(ServletContextEvent event) throws Exception {
    ServletContext servletContext = event.getServletContext();
    String configFileLocation = servletContext.getInitParameter(CONFIG_CLASSES);
    // The init parameter must be present, since a null value fails here. Entries are not trimmed,
    // so "a.xml, b.xml" yields " b.xml" as the second location.
    String[] configFileLocations = configFileLocation.split(",");
    WebResourceLoader webResourceLoader = new WebResourceLoader(servletContext);
    AuditLogLocationService.runWithLocation(AuditLogLocationService.Location.CONFIGURATION_LOADER, () -> ConfigObjectRepository
        .create(configFileLocations, webResourceLoader, DefaultMigrationFlag::new, true));
    // The suite API's loader finds the repository made above and marks the configurations loaded.
    com.torneno.suiteapi.cfg.ConfigurationLoader.initializeConfigurations();
  }

  /* Performs clean up operations that should occur on application shutdown.
   */
  @Override
  public void contextDestroyed(ServletContextEvent event) {
    //shutdown appian timer system
    AppianTimerSystem.shutdown();
    // Runs after the timer system is stopped, so no scheduled timer work is still running when the
    // repository shuts down.
    ConfigObjectRepository.shutdownInstance();
  }
}
