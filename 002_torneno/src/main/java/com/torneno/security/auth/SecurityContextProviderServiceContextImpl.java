package com.torneno.security.auth;

import com.torneno.services.ServiceContext;

/**
 * Provides the SecurityContext of a given ServiceContext (service contexts are security contexts).
 */
public class SecurityContextProviderServiceContextImpl implements SecurityContextProvider {

  private final ServiceContext sc;

  public SecurityContextProviderServiceContextImpl(ServiceContext sc) {
    this.sc = sc;
  }

  @Override
  public SecurityContext get() {
    // A ServiceContext that does not also implement SecurityContext throws ClassCastException
    // here. A null sc gives null.
    return (SecurityContext) sc;
  }

  @Override
  public String toString() {
    return String.valueOf(sc);
  }
}
