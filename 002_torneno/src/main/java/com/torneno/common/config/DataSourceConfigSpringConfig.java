/*
 * Exposes a DataSourceConfigImpl instance as the DataSourceConfig bean for injection elsewhere.
 */
package com.torneno.common.config;

import com.torneno.rdbms.datasource.DataSourceConfig;
import com.torneno.rdbms.datasource.DataSourceConfigImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DataSourceConfigSpringConfig {
  
  @Bean
  public DataSourceConfig dataSourceConfig() {
    return new DataSourceConfigImpl();
  }
  
}
