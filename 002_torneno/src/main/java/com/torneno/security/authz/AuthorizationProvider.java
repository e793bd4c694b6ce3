package com.torneno.security.authz;

import com.torneno.security.auth.SecurityContext;

/**
 * Decides whether a caller may perform an action.
 */
public interface AuthorizationProvider {

  /**
   * @param securityContext the caller
   * @param actionTargetName what kind of action it is ("java-service", "struts", "uri-filter")
   * @param actionName the action
   * @throws AuthorizationException if the caller may not perform it
   */
  void authorize(SecurityContext securityContext, String actionTargetName, String actionName)
      throws AuthorizationException;
}
