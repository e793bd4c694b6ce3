/*
 * Lists the schema names that the JDBC metadata reports for the connection's database, in the
 * driver's order. The list is filled during execute and stays empty if the read fails.
 */
package com.torneno.rdbms.hb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the names of the schemas of the database.
 */
public class GetSchemaNamesWork extends JdbcMetadataWork {
  private final List<String> schemaNames = new ArrayList<>();

  @Override
  protected void read(Connection connection) throws SQLException {
    try (ResultSet rs = connection.getMetaData().getSchemas()) {
      while (rs.next()) {
        schemaNames.add(rs.getString("TABLE_SCHEM"));
      }
    }
  }

  public List<String> getSchemaNames() {
    return schemaNames;
  }
}
