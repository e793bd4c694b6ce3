/*
 * Checks authorization before each intercepted call: it names the action from the invocation, asks
 * the provider about the current caller, and lets the call proceed only when no refusal is thrown.
 */
package com.torneno.security.authz;

import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Lets an invocation proceed only if the provider authorizes the caller for its action; otherwise
 * throws an AppianRuntimeException around the AuthorizationException.
 */
public class AuthorizationMethodInterceptor implements MethodInterceptor {

  private final AuthorizationProvider authorizationProvider;
  private final SecurityContextProvider securityContextProvider;
  private final String actionTargetName;
  private final ActionNameResolver actionNameResolver;

  public AuthorizationMethodInterceptor(AuthorizationProvider authorizationProvider,
      SecurityContextProvider securityContextProvider, String actionTargetName, ActionNameResolver actionNameResolver) {
    this.authorizationProvider = authorizationProvider;
    this.securityContextProvider = securityContextProvider;
    this.actionTargetName = actionTargetName;
    this.actionNameResolver = actionNameResolver;
  }

  @Override
  public Object invoke(MethodInvocation invocation) throws Throwable {
    String actionName = actionNameResolver.getActionName(invocation);
    try {
      // The security context is fetched on every invocation, not at construction, so a provider
      // that reads the thread's state sees the caller at call time.
      authorizationProvider.authorize(securityContextProvider.get(), actionTargetName, actionName);
    } catch (AuthorizationException e) {
      // The checked refusal is rethrown unchecked, and proceed is skipped, so the target method
      // never runs.
      throw new AppianRuntimeException(e);
    }
    return invocation.proceed();
  }
}
