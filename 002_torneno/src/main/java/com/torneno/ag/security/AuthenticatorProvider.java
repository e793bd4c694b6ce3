package com.torneno.ag.security;

import com.torneno.services.ServiceContext;

import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Makes the authenticators that check users' passwords.
 */
public class AuthenticatorProvider {
  private final PasswordEncoder passwordEncoder;

  public AuthenticatorProvider(PasswordEncoder passwordEncoder) {
    this.passwordEncoder = passwordEncoder;
  }

  /**
   * @param serviceContext the context the authenticator calls the engines with
   */
  public Authenticator getAuthenticator(ServiceContext serviceContext) {
    // Each call makes a new authenticator bound to that context. All of them share the one
    // password encoder given to the provider.
    return new Authenticator(serviceContext, passwordEncoder);
  }
}
