package com.torneno.rdbms.cdtgeneration;

/**
 * A database object that a data type can be made from.
 */
public class DatabaseObjectConfig {

  /**
   * The kinds of database object, with the JDBC table type of each.
   */
  public enum DbObjectType {
    /**
     * The strings match the TABLE_TYPE values that JDBC metadata reports, so they are to stay as
     * they are.
     */
    TABLE("TABLE"),
    VIEW("VIEW");

    private final String jdbcTableType;

    DbObjectType(String jdbcTableType) {
      this.jdbcTableType = jdbcTableType;
    }

    public String getJdbcTableType() {
      return jdbcTableType;
    }
  }
}
