// Stand-in for the Atlassian plugin framework's Plugin (not available from Maven Central): only
// the members the project's module descriptors call.
package com.atlassian.plugin;

/**
 * A deployed plugin: its key, the class loader of its classes, and its information.
 */
public interface Plugin {

  String getKey();

  ClassLoader getClassLoader();

  /** @return true for a plugin shipped with the product, false for one deployed by a user */
  boolean isSystemPlugin();

  PluginInformation getPluginInformation();
}
