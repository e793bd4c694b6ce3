package com.torneno.security.auth;

/**
 * Provides the SecurityContext of the current caller.
 */
public interface SecurityContextProvider {

  /**
   * May return null; the provider from SpringSecurityContextHelper does so when the thread has no
   * user.
   */
  SecurityContext get();
}
