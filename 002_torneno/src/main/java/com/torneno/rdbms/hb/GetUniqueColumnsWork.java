/*
 * Finds the columns of a table that are unique on their own. It reads the table's unique indexes
 * from the JDBC metadata, groups their columns by index name, and keeps each column that is the
 * sole column of its index.
 */
package com.torneno.rdbms.hb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads the columns of a table that are unique on their own: the only column of a unique index.
 */
public class GetUniqueColumnsWork extends JdbcMetadataWork {
  private final String schema;
  private final String tableName;
  private final Set<String> uniqueColumns = new LinkedHashSet<>();

  public GetUniqueColumnsWork(String schema, String tableName) {
    this.schema = schema;
    this.tableName = tableName;
  }

  @Override
  protected void read(Connection connection) throws SQLException {
    Map<String, Set<String>> indexColumns = new HashMap<>();
    // True asks only for unique indexes, and false asks for exact rather than approximate results.
    try (ResultSet rs = connection.getMetaData().getIndexInfo(null, schema, tableName, true, false)) {
      while (rs.next()) {
        String index = rs.getString("INDEX_NAME");
        String column = rs.getString("COLUMN_NAME");
        // Table statistic rows carry no index name, so this check skips them.
        if (index != null && column != null) {
          indexColumns.computeIfAbsent(index, k -> new LinkedHashSet<>()).add(column);
        }
      }
    }
    // For example, an index on {a} keeps a, while an index on {b, c} keeps neither column.
    for (Set<String> columns : indexColumns.values()) {
      if (columns.size() == 1) {
        uniqueColumns.addAll(columns);
      }
    }
  }

  public Set<String> getUniqueColumns() {
    return uniqueColumns;
  }
}
