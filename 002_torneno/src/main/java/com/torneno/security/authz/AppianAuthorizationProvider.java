package com.torneno.security.authz;

import com.torneno.security.auth.SecurityContext;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

/**
 * Lets a caller perform an action when the caller is an identified user. The program holds no
 * rules that restrict single actions to roles, so no action is refused to an identified user.
 */
public class AppianAuthorizationProvider implements AuthorizationProvider {

  @Override
  public void authorize(SecurityContext securityContext, String actionTargetName, String actionName)
      throws AuthorizationException {
    // Only identity is checked: a missing context, or one without a name, is refused. The action
    // itself is not consulted.
    if (securityContext == null || securityContext.getName() == null) {
      // The error carries target and action as one argument, e.g.
      // "java-service:com.x.FooService.doBar".
      throw new AuthorizationException(ErrorCode.AUTHZ_INSUFFICIENT_PRIVILEGES, actionTargetName + ":" + actionName);
    }
  }
}
