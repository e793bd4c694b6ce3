/*
 * Spring configuration that brings in the miscellaneous import-export beans through its import and
 * adds a design object search service made with the no-argument constructor.
 */
package com.torneno.ix.spring;

import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.ix.analysis.index.DesignObjectSearchServiceImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * The import-export configuration that the monitoring and timer configurations import.
 */
@Configuration
@Import(IxMiscellaneousSpringConfig.class)
public class IxSpringConfig {

  /**
   * Spring takes the bean name designObjectSearchService from this method's name.
   */
  @Bean
  public DesignObjectSearchService designObjectSearchService() {
    return new DesignObjectSearchServiceImpl();
  }
}
