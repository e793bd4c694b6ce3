/*
 * Stands in for EMF Teneo's ClassLoaderResolver (Teneo is not served by any Maven registry): the
 * class loader strategy that applies to all of Teneo.
 */
package org.eclipse.emf.teneo.classloader;

/**
 * Holds the class loader strategy of Teneo, and loads classes through it.
 */
public final class ClassLoaderResolver {
  private static volatile ClassLoaderStrategy classLoaderStrategy = new ContextClassLoaderStrategy();

  private ClassLoaderResolver() {
  }

  public static void setClassLoaderStrategy(ClassLoaderStrategy strategy) {
    classLoaderStrategy = strategy;
  }

  public static ClassLoader getClassLoader() {
    ClassLoader cl = classLoaderStrategy.getClassLoader();
    return cl != null ? cl : ClassLoaderResolver.class.getClassLoader();
  }

  /**
   * Loads a class through the strategy's class loader, then through the loader of Teneo itself.
   */
  public static Class<?> classForName(String className) throws ClassNotFoundException {
    try {
      return Class.forName(className, true, getClassLoader());
    } catch (ClassNotFoundException e) {
      return Class.forName(className, true, ClassLoaderResolver.class.getClassLoader());
    }
  }
}
