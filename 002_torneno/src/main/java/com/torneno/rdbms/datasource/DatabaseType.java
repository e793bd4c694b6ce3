package com.torneno.rdbms.datasource;

/**
 * The kinds of database that a data source can be, known by the product name its driver gives.
 */
public enum DatabaseType {
  DB2("DB2"),
  H2("H2"),
  MARIADB("MariaDB"),
  MYSQL("MySQL"),
  ORACLE("Oracle"),
  POSTGRESQL("PostgreSQL"),
  SQL_SERVER("Microsoft SQL Server");

  private final String productName;

  DatabaseType(String productName) {
    this.productName = productName;
  }

  /**
   * @return the type whose product name begins the given database product name, or null
   */
  static DatabaseType forProductName(String databaseProductName) {
    if (databaseProductName == null) {
      return null;
    }
    for (DatabaseType type : values()) {
      // Case is ignored and the product name only has to begin the driver's name. The first
      // constant in declaration order that fits wins.
      if (databaseProductName.toLowerCase().startsWith(type.productName.toLowerCase())) {
        return type;
      }
    }
    // Null for a name that fits no constant; callers decide how to fail.
    return null;
  }
}
