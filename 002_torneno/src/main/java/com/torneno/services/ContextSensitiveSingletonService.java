package com.torneno.services;

import com.torneno.services.spring.ServiceContextProvider;

/**
 * A service that is configured with a provider of its ServiceContext and the authorization
 * interceptors for it, instead of holding a context itself.
 */
public interface ContextSensitiveSingletonService {

  /**
   * Configured with providers instead, since one instance serves every caller's context.
   */
  void configureContextSensitiveSingletonService(ServiceContextProvider scp, AuthorizationInterceptorProvider aip);
}
