package com.torneno.urt;

import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.urt.cfg.UserResponseTimeConfiguration;
import com.torneno.urt.persistence.UserResponseTimeService;
import com.torneno.urt.persistence.UserResponseTimeServiceImpl;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The user response times' part of the context, imported by the timers' config.
 */
@Configuration
public class UserResponseTimePersistenceSpringConfig {

  /**
   * The response times are kept in the primary database, the web app's data source in JNDI.
   */
  @Bean
  public UserResponseTimeService userResponseTimeService() throws NamingException {
    DataSource primary = (DataSource) new InitialContext().lookup(
        "java:comp/env/" + ConfigurationFactory.getConfiguration(DataConfiguration.class).getPrimaryDataSourceKey());
    return new UserResponseTimeServiceImpl(primary, ConfigurationFactory.getConfiguration(UserResponseTimeConfiguration.class));
  }
}
