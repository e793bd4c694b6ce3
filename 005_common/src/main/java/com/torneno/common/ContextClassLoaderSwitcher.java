package com.torneno.common;

import java.util.concurrent.Callable;

/**
 * Utility for helping with Thread.contextClassLoader.
 *
 */
public final class ContextClassLoaderSwitcher {

  //Do not allow instantiation
  private ContextClassLoaderSwitcher() {}

  /**
   * Helper method that will run code under the provided context classloader and then switch back to whatever classloader was in use.
   * @param newClassLoader switch to this classloader
   * @param callable the logic to be executed within the provided context
   * @throws Exception bubbling up throwable from callback
   *
   */
  public static <T> T runInContext(ClassLoader newClassLoader, Callable<T> callable) throws Exception {
    final Thread currentThread = Thread.currentThread();
    final ClassLoader old = currentThread.getContextClassLoader();
    if (old == newClassLoader)
      //No need to switch afterward if they're equal
      return callable.call();
    else {
      currentThread.setContextClassLoader(newClassLoader);
      try {
        return callable.call();
      } finally {
        // Runs even when the callable throws, so the thread never keeps the new loader.
        currentThread.setContextClassLoader(old);
      }
    }
  }

  /**
   * This helper method is used to specify the new classloader and can use try-with-resources, significantly reducing
   * boiler plate code.
   * @param newClassLoader new classloader to switch to
   * @return AutoCloseable that will switch back to old classloader
   */
  public static AutoCloseable runInContext(ClassLoader newClassLoader) {
    final Thread currentThread = Thread.currentThread();
    final ClassLoader old = currentThread.getContextClassLoader();
    if (old == newClassLoader)
      //No need to switch afterward if they're equal
      return () -> { /*No op*/};
    else {
      // The switch takes effect now, so open this as a try-with-resources resource or the loader
      // stays switched.
      currentThread.setContextClassLoader(newClassLoader);
      // The closer resets the thread captured here, so closing it from another thread changes this
      // thread's loader, not the closing thread's.
      return () -> currentThread.setContextClassLoader(old);
    }
  }
}
