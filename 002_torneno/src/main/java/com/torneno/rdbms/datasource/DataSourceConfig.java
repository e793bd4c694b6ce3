package com.torneno.rdbms.datasource;

/**
 * The data sources of the server, as their databases describe them.
 */
public interface DataSourceConfig {

  /**
   * @return the type of the primary database
   */
  DatabaseType getPrimaryDatabaseType();
}
