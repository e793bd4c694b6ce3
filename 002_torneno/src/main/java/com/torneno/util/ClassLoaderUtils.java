package com.torneno.util;

/**
 * Finds classes through the class loader of the application (the web app's class loader when it
 * runs inside the app server), falling back to the thread's context class loader.
 */
public final class ClassLoaderUtils {

  private ClassLoaderUtils() {
  }

  /**
   * The class loader that loaded the application's classes.
   */
  public static ClassLoader getClassLoader() {
    // Whichever loader loaded this utility class.
    return ClassLoaderUtils.class.getClassLoader();
  }

  public static Class<?> loadClassFromClasspath(String className) throws ClassNotFoundException {
    try {
      // Initializes the class, so its static initializers run here.
      return Class.forName(className, true, getClassLoader());
    } catch (ClassNotFoundException e) {
      ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
      // The original exception is thrown again when there is no other loader to try.
      if (contextClassLoader == null || contextClassLoader == getClassLoader()) {
        throw e;
      }
      return Class.forName(className, true, contextClassLoader);
    }
  }
}
