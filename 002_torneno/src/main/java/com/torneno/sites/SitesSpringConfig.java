package com.torneno.sites;

import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.rdbms.datasource.CompositeDataSourceProvider;
import com.torneno.rdbms.datasource.DataSourceProviderSpringConfig;
import com.torneno.sites.backend.SiteService;
import com.torneno.sites.backend.SiteServiceImpl;
import com.torneno.suite.cfg.ConfigurationFactory;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * The sites' part of the context, imported by the timers' and the monitoring configs.
 */
@Configuration
@Import(DataSourceProviderSpringConfig.class)
public class SitesSpringConfig {

  /**
   * The sites are kept in the primary database, the web app's data source in JNDI.
   */
  @Bean
  public SiteService siteService(CompositeDataSourceProvider dataSources) throws NamingException {
    // The provider looks data sources up by this key and gives an empty result when none has it.
    String key = ConfigurationFactory.getConfiguration(DataConfiguration.class).getPrimaryDataSourceKey();
    // A missing data source makes bean creation fail, naming the key, instead of giving a service
    // with no database.
    DataSource primary = dataSources.get(key).orElseThrow(() -> new NameNotFoundException(key));
    return new SiteServiceImpl(primary);
  }
}
