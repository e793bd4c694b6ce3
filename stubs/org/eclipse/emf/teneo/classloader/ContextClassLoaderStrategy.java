/*
 * Stands in for EMF Teneo's ContextClassLoaderStrategy (Teneo is not served by any Maven registry).
 */
package org.eclipse.emf.teneo.classloader;

/**
 * Uses the context class loader of the current thread.
 */
public class ContextClassLoaderStrategy implements ClassLoaderStrategy {
  @Override
  public ClassLoader getClassLoader() {
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    return cl != null ? cl : ContextClassLoaderStrategy.class.getClassLoader();
  }
}
