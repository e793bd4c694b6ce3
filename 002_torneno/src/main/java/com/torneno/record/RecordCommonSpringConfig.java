package com.torneno.record;

import com.torneno.record.service.RecordTypeFacade;
import com.torneno.record.service.RecordTypeFacadeImpl;
import com.torneno.security.SecuritySpringConfig;
import com.torneno.security.auth.SecurityContextProvider;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * The record beans that other areas use: the record type facade of the type layer.
 */
@Configuration
@Import({ SecuritySpringConfig.class })
public class RecordCommonSpringConfig {

  // Spring resolves the provider from this context, which includes the imported
  // SecuritySpringConfig.
  @Bean
  public RecordTypeFacade recordTypeFacade(SecurityContextProvider securityContextProvider) {
    return new RecordTypeFacadeImpl(securityContextProvider);
  }
}
