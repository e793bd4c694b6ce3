package com.torneno.common;

import com.torneno.util.ClassLoaderUtils;

import java.util.concurrent.Callable;

/**
 * Temporarily switches the class loader set on the current thread for
 * running code blocks.
 */
public class ContextClassLoaderSwitcher {


  /**
   * Temporarily switches out the class loader on the current thread (
   * {@link Thread#setContextClassLoader(ClassLoader)}) while running code
   * specified in {@link Callable}.
   *
   * @param <T>
   * @param newClassLoader
   *          the new class loader while executing the callable
   * @param callable
   *          the callable to run
   * @return the result of running the callable
   * @throws Exception
   *           whatever is thrown from the callable
   */
  public static <T> T runInContext(ClassLoader newClassLoader, Callable<T> callable) throws Exception {

    Thread t = Thread.currentThread();
    ClassLoader old = t.getContextClassLoader();
    // if the classloader is the same as the previous classloader, then this is a no-op
    if (old == newClassLoader) {
      return callable.call();
    }

    t.setContextClassLoader(newClassLoader);
    try {
      return callable.call();
    } finally {
      t.setContextClassLoader(old);
    }

  }

  /**
   * Shortcut for
   * {@link ContextClassLoaderSwitcher#runInContext(ClassLoader, Callable)} using App Server
   * ClassLoader {@link ClassLoaderUtils#getClassLoader()}
   *
   * @param <T>
   * @param callable
   *          the callable to run
   * @return the result of running the callable
   * @throws Exception
   *           whatever is thrown from the callable
   */
  public static <T> T runInAppServerContext(Callable<T> callable) throws Exception {
    return runInContext(ClassLoaderUtils.getClassLoader(), callable);
  }

}
