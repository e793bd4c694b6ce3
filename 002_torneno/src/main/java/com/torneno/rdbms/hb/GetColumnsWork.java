package com.torneno.rdbms.hb;

import com.torneno.rdbms.cdtgeneration.ColumnConfig;
import com.torneno.rdbms.cdtgeneration.DatabaseObjectConfig.DbObjectType;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the columns of a table or view, in their order. The driver finds tables and views by the
 * same name, so the kind of object only names what is read.
 */
public class GetColumnsWork extends JdbcMetadataWork {
  /**
   * The kind of object is kept but never used in the lookup, because getColumns finds tables and
   * views alike.
   */
  private final String schema;
  private final String tableName;
  private final DbObjectType tableType;
  private final List<ColumnConfig> columns = new ArrayList<>();

  public GetColumnsWork(String schema, String tableName, DbObjectType tableType) {
    this.schema = schema;
    this.tableName = tableName;
    this.tableType = tableType;
  }

  @Override
  protected void read(Connection connection) throws SQLException {
    // In JDBC the table name is a pattern, so "_" or "%" in it act as wildcards; "%" lists every
    // column. The driver orders rows by ordinal position.
    try (ResultSet rs = connection.getMetaData().getColumns(null, schema, tableName, "%")) {
      while (rs.next()) {
        // getInt gives 0 for SQL NULL, so a column without DECIMAL_DIGITS reads as 0.
        // Nullable-unknown counts as nullable, and only "YES" counts as auto-increment.
        columns.add(new ColumnConfig(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"), rs.getString("TYPE_NAME"),
            rs.getInt("COLUMN_SIZE"), rs.getInt("DECIMAL_DIGITS"), rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls,
            "YES".equalsIgnoreCase(rs.getString("IS_AUTOINCREMENT"))));
      }
    }
  }

  public List<ColumnConfig> getColumns() {
    // Returns the live list, which read only appends to: running the work twice lists each column
    // twice.
    return columns;
  }

  public List<String> getColumnNames() {
    List<String> names = new ArrayList<>(columns.size());
    for (ColumnConfig column : columns) {
      names.add(column.getName());
    }
    return names;
  }
}
