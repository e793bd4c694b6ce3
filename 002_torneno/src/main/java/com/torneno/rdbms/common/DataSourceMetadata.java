/*
 * Keeps the database product name and version and the driver name and version, as a driver reports
 * them, in one immutable serializable value. toString joins the four into one line.
 */
package com.torneno.rdbms.common;

import java.io.Serializable;

/**
 * What the driver of a relational data source tells of the database and of itself.
 */
public class DataSourceMetadata implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String databaseProductName;
  private final String databaseProductVersion;
  private final String driverName;
  private final String driverVersion;

  public DataSourceMetadata(String databaseProductName, String databaseProductVersion, String driverName, String driverVersion) {
    this.databaseProductName = databaseProductName;
    this.databaseProductVersion = databaseProductVersion;
    this.driverName = driverName;
    this.driverVersion = driverVersion;
  }

  public String getDatabaseProductName() {
    return databaseProductName;
  }

  public String getDatabaseProductVersion() {
    return databaseProductVersion;
  }

  public String getDriverName() {
    return driverName;
  }

  public String getDriverVersion() {
    return driverVersion;
  }

  @Override
  public String toString() {
    // For example, product "P" version "1.0" with driver "D" version "2.1" gives "P 1.0 (D 2.1)".
    // A null field prints as "null".
    return databaseProductName + " " + databaseProductVersion + " (" + driverName + " " + driverVersion + ")";
  }
}
