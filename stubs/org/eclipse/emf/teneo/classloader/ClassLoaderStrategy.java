/*
 * Stands in for EMF Teneo's ClassLoaderStrategy (Teneo is not served by any Maven registry).
 */
package org.eclipse.emf.teneo.classloader;

/**
 * Chooses the class loader with which Teneo loads the classes its settings name.
 */
public interface ClassLoaderStrategy {
  ClassLoader getClassLoader();
}
