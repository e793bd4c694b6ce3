/*
 * Declares the Spring bean that hands out users' photos, built on the legacy service provider the
 * context injects.
 */
package com.torneno.ag.util;

import com.torneno.common.config.LegacyServiceProvider;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The beans of the users and groups utilities.
 */
@Configuration
public class AgUtilSpringConfig {

  @Bean
  public UserPhotoFactory userPhotoFactory(LegacyServiceProvider legacyServiceProvider) {
    return new UserPhotoFactory(legacyServiceProvider);
  }
}
