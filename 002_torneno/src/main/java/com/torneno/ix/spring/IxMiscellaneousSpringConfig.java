package com.torneno.ix.spring;

import com.torneno.common.config.AppianSharedSpringConfig;
import com.torneno.ix.binding.BinderFacade;
import com.torneno.services.spring.AdministratorServiceContextProvider;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Lazy;

/**
 * The import-export beans that the rest of the application looks up.
 */
@Configuration
@Import(AppianSharedSpringConfig.class)
public class IxMiscellaneousSpringConfig {

  /**
   * Binds uuids to ids as the administrator. Made on first use, when the engine services are
   * set up.
   */
  @Bean
  @Lazy
  public BinderFacade binderFacade(AdministratorServiceContextProvider administratorServiceContextProvider) {
    // The administrator context is taken from the provider once, when the bean is first made, not
    // on each binding.
    return new BinderFacade(administratorServiceContextProvider.get());
  }
}
