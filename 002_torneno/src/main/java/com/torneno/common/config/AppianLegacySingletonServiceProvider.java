package com.torneno.common.config;

import com.torneno.services.AuthorizationInterceptorProvider;
import com.torneno.services.ContextSensitiveSingletonService;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.ServiceLocator;

/**
 * Provides legacy singleton services that can be acquired via service manager.
 *
 */
public class AppianLegacySingletonServiceProvider {

  /**
   * Used for the caller's own context, unlike the administrator provider used elsewhere.
   */
  private final ServiceContextProvider svcCtxProvider;
  private final AuthorizationInterceptorProvider authzInterceptorProvider;

  public AppianLegacySingletonServiceProvider(
      ServiceContextProvider svcCtxProvider,
      AuthorizationInterceptorProvider authzInterceptorProvider) {
    this.svcCtxProvider = svcCtxProvider;
    this.authzInterceptorProvider = authzInterceptorProvider;
  }

  /**
   * A convenience wrapper around acquiring a service from the primary service manager.
   */
  public <T extends ContextSensitiveSingletonService> T getLegacyService (Class<T> serviceInterface) {
    // The primary service locator is resolved on every call, and the acquired service is bound to
    // the caller's context and authorization interceptors.
    return ServiceLocator
        .getPrimary()
        .getServiceManager()
        .acquire(serviceInterface, svcCtxProvider, authzInterceptorProvider);
  }
}
