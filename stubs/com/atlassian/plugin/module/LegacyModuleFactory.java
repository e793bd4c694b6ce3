// Stand-in for the Atlassian plugin framework's LegacyModuleFactory (not available from Maven
// Central): the factory of descriptors that build their module object themselves.
package com.atlassian.plugin.module;

/**
 * The factory of module descriptors whose getModule() builds the module object itself.
 */
public class LegacyModuleFactory implements ModuleFactory {
}
