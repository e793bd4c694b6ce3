package com.torneno.rdbms.datasource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The provider of the application server's data sources.
 */
@Configuration
public class DataSourceProviderSpringConfig {

  @Bean
  public CompositeDataSourceProvider compositeDataSourceProvider() {
    // The provider holds no state, so one singleton bean serves all callers.
    return new CompositeDataSourceProvider();
  }
}
