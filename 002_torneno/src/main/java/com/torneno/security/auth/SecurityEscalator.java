package com.torneno.security.auth;

import java.util.concurrent.Callable;
import java.util.function.Supplier;

/**
 * Runs work with the privileges of the administrator.
 */
public class SecurityEscalator {

  /**
   * Runs the work authenticated as the administrator; the thread's own context is restored after.
   */
  public <T> T runAsAdmin(Supplier<T> work) {
    // The cast selects the Callable overload, so the work's result is returned.
    return SpringSecurityContextHelper.runAsAdmin((Callable<T>) work::get);
  }
}
