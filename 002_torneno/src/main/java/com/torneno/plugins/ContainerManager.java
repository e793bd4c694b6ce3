package com.torneno.plugins;

import com.atlassian.plugin.webresource.WebResourceIntegration;

/**
 * The plugin container of the web application: gives what the plugin framework's web resources
 * need from the host, such as the numbers that static urls carry.
 */
public class ContainerManager {

  /**
   * The instance is created eagerly when the class loads, so every caller gets the same container.
   */
  private static final ContainerManager INSTANCE = new ContainerManager();

  private final WebResourceIntegration webResourceIntegration = new WebResourceIntegrationImpl();

  /** @return the container of this web application */
  public static ContainerManager getInstance() {
    return INSTANCE;
  }

  public WebResourceIntegration getWebResourceIntegration() {
    return webResourceIntegration;
  }

  /**
   * The build number is the implementation version of the web application's classes ("dev" when
   * run from classes without a manifest); the counter, which changes when the static resource cache is reset, is 1.
   */
  private static final class WebResourceIntegrationImpl implements WebResourceIntegration {
    @Override
    public String getSystemBuildNumber() {
      // The package can be null, and a manifest without an implementation version gives null too.
      // Both cases fall back to "dev".
      String version = ContainerManager.class.getPackage() == null ? null : ContainerManager.class.getPackage().getImplementationVersion();
      return version == null ? "dev" : version;
    }

    @Override
    public String getSystemCounter() {
      // The counter is fixed, so static URLs change only when the build number does.
      return "1";
    }
  }
}
