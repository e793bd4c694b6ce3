package com.torneno.plugins;

/**
 * The user manager that the plugin framework gets from the web application (a bean of the root
 * context). Plugins reach the product's users through the product's own services.
 */
public class AppianUserManager {

  /**
   * There is a public no-argument constructor, so the root context can create the bean.
   */
  public AppianUserManager() {
  }
}
