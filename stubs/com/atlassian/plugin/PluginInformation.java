// Stand-in for the Atlassian plugin framework's PluginInformation (not available from Maven
// Central): only the members the project's code calls.
package com.atlassian.plugin;

/**
 * The information block of a plugin descriptor; here only its version.
 */
public class PluginInformation {

  private String version;

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }
}
