package com.torneno.ag;

import com.torneno.ag.security.AuthenticatorProvider;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.crypto.factory.PasswordEncoderFactories;

/**
 * The beans of the users and groups part of the server.
 */
@Configuration
public class AgSpringConfig {

  /**
   * Checks users' passwords against the encoded ones that their profiles keep.
   */
  @Bean
  public AuthenticatorProvider authenticatorProvider() {
    return new AuthenticatorProvider(PasswordEncoderFactories.createDelegatingPasswordEncoder());
  }
}
