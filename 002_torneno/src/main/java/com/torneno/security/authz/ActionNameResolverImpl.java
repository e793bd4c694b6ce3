package com.torneno.security.authz;

import org.aopalliance.intercept.MethodInvocation;

/**
 * Names a service call after the service interface and the method: "com.x.FooService.doBar".
 */
public class ActionNameResolverImpl implements ActionNameResolver {

  private final Class<?> targetInterface;

  public ActionNameResolverImpl(Class<?> targetInterface) {
    this.targetInterface = targetInterface;
  }

  @Override
  public String getActionName(MethodInvocation invocation) {
    // Uses the configured interface, not the class that declares the invoked method. The
    // invocation must have a method.
    return targetInterface.getName() + "." + invocation.getMethod().getName();
  }
}
