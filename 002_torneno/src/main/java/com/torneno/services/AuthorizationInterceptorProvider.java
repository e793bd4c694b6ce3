package com.torneno.services;

import org.aopalliance.intercept.MethodInterceptor;

/**
 * Gives the interceptor that checks authorization for the calls on a service interface.
 */
public interface AuthorizationInterceptorProvider {

  /**
   * Gives the interceptor for the calls on targetInterface, under the name actionTargetName.
   */
  MethodInterceptor getAuthorizationInterceptor(String actionTargetName, Class<?> targetInterface);
}
