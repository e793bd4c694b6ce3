/*
 * Reads the primary data source key from the data configuration on every call. It then passes the
 * key to DatabaseTypeUtils, which keeps each type it finds by JNDI name.
 */
package com.torneno.rdbms.datasource;

import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;

/**
 * The data sources that the data configuration names, their types read from their databases.
 */
public class DataSourceConfigImpl implements DataSourceConfig {

  @Override
  public DatabaseType getPrimaryDatabaseType() {
    String primaryDataSourceKey = ConfigurationFactory.getConfiguration(DataConfiguration.class).getPrimaryDataSourceKey();
    try {
      return DatabaseTypeUtils.getDatabaseType(primaryDataSourceKey);
    } catch (AppianException e) {
      // Wraps the checked failure, because the interface method declares no checked exceptions.
      throw new AppianRuntimeException(e);
    }
  }
}
