package com.torneno.security.authz;

import org.aopalliance.intercept.MethodInvocation;

/**
 * Names the action that a method invocation performs, for the authorization check.
 */
public interface ActionNameResolver {

  /**
   * When the action is refused, AppianAuthorizationProvider puts the result into the error as
   * "target:action".
   */
  String getActionName(MethodInvocation invocation);
}
