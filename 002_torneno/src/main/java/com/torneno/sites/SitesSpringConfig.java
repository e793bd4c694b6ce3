package com.torneno.sites;

import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.sites.backend.SiteService;
import com.torneno.sites.backend.SiteServiceImpl;
import com.torneno.suite.cfg.ConfigurationFactory;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The sites' part of the context, imported by the timers' and the monitoring configs.
 */
@Configuration
public class SitesSpringConfig {

  /**
   * The sites are kept in the primary database, the web app's data source in JNDI.
   */
  @Bean
  public SiteService siteService() throws NamingException {
    DataSource primary = (DataSource) new InitialContext().lookup(
        "java:comp/env/" + ConfigurationFactory.getConfiguration(DataConfiguration.class).getPrimaryDataSourceKey());
    return new SiteServiceImpl(primary);
  }
}
