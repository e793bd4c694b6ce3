package com.torneno.type.config.plugin;

import java.util.Set;

/**
 * Metadata providers for Pojo-defined Data Types. A provider might contain either class names
 * or package names, never both.
 */
public interface PojoDatatypeMetadataProvider {

    /**
     * Identifies the provider, such as when registering and unregistering it.
     */
    String getCompleteKey();

    Set<Class<?>> getClasses();

    Set<String> getPackages();

    /**
     * Loader that the provider's classes and packages are resolved against.
     */
    ClassLoader getClassLoader();

    boolean isSystemPlugin();
}
