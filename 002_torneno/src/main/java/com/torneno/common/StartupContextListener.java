package com.torneno.common;

import com.torneno.common.config.BootTimingLog;
import com.torneno.common.jvm.GmtTimezoneAsserter;
import com.torneno.common.monitoring.AppServerHeapMonitor;
import com.torneno.common.web.StartupHaltingServletContextListener;
import com.google.common.annotations.VisibleForTesting;

import javax.servlet.ServletContextEvent;

/**
 * Records the web application class loader and server info on startup and runs
 * the startup checks and monitors.
 */

public class StartupContextListener extends StartupHaltingServletContextListener {

  /**
   * Server info and the context class loader captured when the web application starts.
   */
  static volatile String serverInfo = null;
  /**
   * Volatile so the value set on the startup thread is visible to other threads.
   */
  static volatile ClassLoader webAppClassLoader = null;

  public static ClassLoader getWebAppClassLoader(){
    return webAppClassLoader;
  }

  /**
   * True once the web application class loader has been recorded.
   */
  public static boolean isWithinApplicationServer() {
    // False until doContextInitialized runs, or after a test sets the loader to null.
    return getWebAppClassLoader() != null;
  }

  public static String getServerInfo() {
    return serverInfo;
  }

  @VisibleForTesting
  public static void setWebAppClassLoader(ClassLoader loader) {
    webAppClassLoader = loader;
  }

  @Override
  public void doContextInitialized(ServletContextEvent sce) {
    // store the webapp loader, so we can know when we actually use the default classloader
    webAppClassLoader = Thread.currentThread().getContextClassLoader();

    serverInfo = sce.getServletContext().getServerInfo();

    // Ensure the JVM runs in the GMT timezone
    GmtTimezoneAsserter.validate();

    // Start the boot timer
    BootTimingLog.initTimer();

    // Start monitoring the appServer heap size
    AppServerHeapMonitor.getInstance()
        .start();
  }

  @Override
  public void contextDestroyed(ServletContextEvent servletContextEvent) {
    // Do nothing
  }
}
