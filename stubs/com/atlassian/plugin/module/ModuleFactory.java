// Stand-in for the Atlassian plugin framework's ModuleFactory (not available from Maven Central).
package com.atlassian.plugin.module;

/**
 * Creates the module object that a module descriptor exposes.
 */
public interface ModuleFactory {
}
