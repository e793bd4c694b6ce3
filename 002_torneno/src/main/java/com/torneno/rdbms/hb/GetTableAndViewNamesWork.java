package com.torneno.rdbms.hb;

import com.torneno.rdbms.cdtgeneration.DatabaseObjectConfig.DbObjectType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the names of the tables and of the views of a schema.
 */
public class GetTableAndViewNamesWork extends JdbcMetadataWork {
  private final String schema;
  private final Map<DbObjectType, List<String>> tableAndViewNames = new EnumMap<>(DbObjectType.class);

  public GetTableAndViewNamesWork(String schema) {
    this.schema = schema;
  }

  @Override
  protected void read(Connection connection) throws SQLException {
    // One getTables query per type. Each type always gets its own list, even an empty one, so
    // callers may get() without a null check.
    for (DbObjectType type : DbObjectType.values()) {
      List<String> names = new ArrayList<>();
      try (ResultSet rs = connection.getMetaData().getTables(null, schema, "%", new String[] {type.getJdbcTableType()})) {
        while (rs.next()) {
          names.add(rs.getString("TABLE_NAME"));
        }
      }
      // Stored only after its query is read through. If a later type fails, the map keeps just the
      // types read before it.
      tableAndViewNames.put(type, names);
    }
  }

  /**
   * @return the names of the tables and of the views, each in the order the driver gives them
   */
  public Map<DbObjectType, List<String>> getTableAndViewNames() {
    return tableAndViewNames;
  }
}
