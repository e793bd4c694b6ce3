package com.torneno.rdbms.hb;

import com.torneno.rdbms.common.DataSourceMetadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Checks that a connection to the data source works, and reads what its driver tells of the
 * database.
 */
public class ValidateConnectionWork extends JdbcMetadataWork {
  /**
   * Null until read has run. If the driver fails while giving its metadata, this stays null.
   */
  private DataSourceMetadata dataSourceMetadata;

  @Override
  protected void read(Connection connection) throws SQLException {
    DatabaseMetaData md = connection.getMetaData();
    dataSourceMetadata = new DataSourceMetadata(md.getDatabaseProductName(), md.getDatabaseProductVersion(), md.getDriverName(),
        md.getDriverVersion());
  }

  public DataSourceMetadata getDataSourceMetadata() {
    return dataSourceMetadata;
  }
}
