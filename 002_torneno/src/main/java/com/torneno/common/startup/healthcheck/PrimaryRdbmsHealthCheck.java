/*
 * Counts the primary database as healthy when a connection can be opened from the data source
 * found in JNDI; try-with-resources closes the connection at once. Any failure, whether from the
 * lookup, the cast or getConnection, returns false and is logged only when logExceptions is set.
 */
package com.torneno.common.startup.healthcheck;

import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.sql.Connection;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class PrimaryRdbmsHealthCheck implements ComponentHealthCheck {

  private static final Logger LOG = Logger.getLogger(PrimaryRdbmsHealthCheck.class);
  private static final String JAVA_COMP_ENV_PREFIX = "java:comp/env/";

  @Override
  public boolean isComponentHealthy(boolean logExceptions) {
    Context jndiContext;
    try {
      jndiContext = new InitialContext();
      // A configured key of jdbc/X is looked up as java:comp/env/jdbc/X.
      DataSource ds = (DataSource) jndiContext.lookup(
        JAVA_COMP_ENV_PREFIX + ConfigurationFactory.getConfiguration(
          DataConfiguration.class).getPrimaryDataSourceKey());
      try (Connection ignored = ds.getConnection()) {
        return true;
      }
    } catch (Exception e) {
      if (logExceptions) {
        LOG.error(e);
      }
      return false;
    }
  }

  @Override
  public String name() {
    return "Primary datasource RDBMS";
  }

}
