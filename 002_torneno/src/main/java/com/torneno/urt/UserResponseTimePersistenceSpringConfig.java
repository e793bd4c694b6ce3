package com.torneno.urt;

import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.rdbms.datasource.CompositeDataSourceProvider;
import com.torneno.rdbms.datasource.DataSourceProviderSpringConfig;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.urt.cfg.UserResponseTimeConfiguration;
import com.torneno.urt.persistence.UserResponseTimeService;
import com.torneno.urt.persistence.UserResponseTimeServiceImpl;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * The user response times' part of the context, imported by the timers' config.
 */
@Configuration
@Import(DataSourceProviderSpringConfig.class)
public class UserResponseTimePersistenceSpringConfig {

  /**
   * The response times are kept in the primary database, the web app's data source in JNDI.
   */
  @Bean
  public UserResponseTimeService userResponseTimeService(CompositeDataSourceProvider dataSources) throws NamingException {
    // The primary key comes from the data configuration, so a change of primary data source needs
    // no change here.
    String key = ConfigurationFactory.getConfiguration(DataConfiguration.class).getPrimaryDataSourceKey();
    // A key with no data source fails bean creation, and so context startup, instead of giving a
    // service with no database.
    DataSource primary = dataSources.get(key).orElseThrow(() -> new NameNotFoundException(key));
    return new UserResponseTimeServiceImpl(primary, ConfigurationFactory.getConfiguration(UserResponseTimeConfiguration.class));
  }
}
