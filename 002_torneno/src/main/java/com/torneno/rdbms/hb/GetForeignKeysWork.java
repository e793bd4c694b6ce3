/*
 * Reads, through the connection's JDBC metadata, the foreign keys that a table imports and keeps
 * them in a set in the driver's order. If the read fails, the base work keeps the failure instead
 * of throwing it.
 */
package com.torneno.rdbms.hb;

import com.torneno.rdbms.cdtgeneration.ForeignKey;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads the foreign keys of a table.
 */
public class GetForeignKeysWork extends JdbcMetadataWork {
  private final String schema;
  private final String tableName;
  private final Set<ForeignKey> foreignKeys = new LinkedHashSet<>();

  public GetForeignKeysWork(String schema, String tableName) {
    this.schema = schema;
    this.tableName = tableName;
  }

  @Override
  protected void read(Connection connection) throws SQLException {
    // A null catalog leaves the catalog out of the search. Each row is one column of a foreign
    // key, so a key over two columns gives two entries.
    try (ResultSet rs = connection.getMetaData().getImportedKeys(null, schema, tableName)) {
      while (rs.next()) {
        foreignKeys.add(new ForeignKey(rs.getString("FK_NAME"), rs.getString("FKCOLUMN_NAME"), rs.getString("PKTABLE_NAME"),
            rs.getString("PKCOLUMN_NAME")));
      }
    }
  }

  public Set<ForeignKey> getForeignKeys() {
    return foreignKeys;
  }
}
