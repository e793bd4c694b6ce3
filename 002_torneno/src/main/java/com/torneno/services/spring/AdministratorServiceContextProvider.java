package com.torneno.services.spring;

import com.torneno.services.ServiceContext;

/**
 * Provides a ServiceContext of the administrator.
 */
public interface AdministratorServiceContextProvider {

  /**
   * Services called with this context run as the administrator, whoever the caller is.
   */
  ServiceContext get();
}
