package com.torneno.services.spring;

import com.torneno.services.ServiceContext;

/**
 * Provides the ServiceContext to call services with.
 */
public interface ServiceContextProvider {

  /**
   * Services called with this context run as the context's identity.
   */
  ServiceContext get();
}
