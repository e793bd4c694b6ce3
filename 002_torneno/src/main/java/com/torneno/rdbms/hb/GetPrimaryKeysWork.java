/*
 * Reads the names of a table's primary key columns from the JDBC metadata into an ordered set. The
 * set stays empty for a table with no primary key, or when the read fails.
 */
package com.torneno.rdbms.hb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads the primary key columns of a table.
 */
public class GetPrimaryKeysWork extends JdbcMetadataWork {
  private final String schema;
  private final String tableName;
  private final Set<String> primaryKeys = new LinkedHashSet<>();

  public GetPrimaryKeysWork(String schema, String tableName) {
    this.schema = schema;
    this.tableName = tableName;
  }

  @Override
  protected void read(Connection connection) throws SQLException {
    // The driver gives one row per key column, sorted by column name as JDBC specifies, not by the
    // column's place in the key.
    try (ResultSet rs = connection.getMetaData().getPrimaryKeys(null, schema, tableName)) {
      while (rs.next()) {
        primaryKeys.add(rs.getString("COLUMN_NAME"));
      }
    }
  }

  public Set<String> getPrimaryKeys() {
    return primaryKeys;
  }
}
