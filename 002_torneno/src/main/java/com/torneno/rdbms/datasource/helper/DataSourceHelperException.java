package com.torneno.rdbms.datasource.helper;

/**
 * A SQL script for a data source could not be written.
 */
public class DataSourceHelperException extends Exception {
  private static final long serialVersionUID = 1L;

  public DataSourceHelperException(String message) {
    super(message);
  }
}
