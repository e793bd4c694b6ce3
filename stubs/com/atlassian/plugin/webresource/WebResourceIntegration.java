// Stand-in for the Atlassian plugin framework's WebResourceIntegration (not available from Maven
// Central): only the members the project's code calls.
package com.atlassian.plugin.webresource;

/**
 * What the host application tells the web resource manager: the numbers that make static urls
 * change with each build and each reset of the static resource cache.
 */
public interface WebResourceIntegration {

  String getSystemBuildNumber();

  String getSystemCounter();
}
