package com.torneno.rdbms.hb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the names of the sequences of a schema, which the driver lists as tables of the type
 * SEQUENCE.
 */
public class GetSequenceNamesWork extends JdbcMetadataWork {
  private final String schema;
  private final List<String> sequenceNames = new ArrayList<>();

  public GetSequenceNamesWork(String schema) {
    this.schema = schema;
  }

  @Override
  protected void read(Connection connection) throws SQLException {
    // "SEQUENCE" is a table type named by the driver. A driver without it yields an empty list,
    // not a failure.
    try (ResultSet rs = connection.getMetaData().getTables(null, schema, "%", new String[] {"SEQUENCE"})) {
      while (rs.next()) {
        sequenceNames.add(rs.getString("TABLE_NAME"));
      }
    }
  }

  /**
   * The live list, appended to on each run.
   */
  public List<String> getSequenceNames() {
    return sequenceNames;
  }
}
