package com.torneno.common.config;

import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.authz.ActionNameResolverImpl;
import com.torneno.security.authz.AppianAuthorizationProvider;
import com.torneno.security.authz.AuthorizationProvider;
import com.torneno.security.authz.AuthorizationMethodInterceptor;
import com.torneno.services.AuthorizationInterceptorProvider;

import org.aopalliance.intercept.MethodInterceptor;

/**
 * Authorizes each call of a legacy singleton service for the caller of the moment, as the service
 * contexts do for the services acquired with them.
 */
public class AppianLegacyServicesAuthorizationInterceptorProvider implements AuthorizationInterceptorProvider {

  /**
   * One authorization provider is shared by every interceptor this provider hands out.
   */
  private final AuthorizationProvider authzProvider = new AppianAuthorizationProvider();
  private final SecurityContextProvider securityContextProvider;

  public AppianLegacyServicesAuthorizationInterceptorProvider(SecurityContextProvider securityContextProvider) {
    this.securityContextProvider = securityContextProvider;
  }

  @Override
  public MethodInterceptor getAuthorizationInterceptor(String actionTargetName, Class<?> targetInterface) {
    // A new interceptor on each call, bound to this action target name, with action names resolved
    // from the methods of the given interface.
    return new AuthorizationMethodInterceptor(authzProvider, securityContextProvider, actionTargetName,
        new ActionNameResolverImpl(targetInterface));
  }
}
