package com.torneno.rdbms.common;

import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

/**
 * A relational data source could not be reached.
 */
public class DataSourceConnectionException extends AppianRuntimeException {
  private static final long serialVersionUID = 1L;

  private final String dataSourceKey;

  public DataSourceConnectionException(String dataSourceKey, Throwable cause) {
    // The key is both the argument of the error code's message and kept for callers to read.
    super(cause, ErrorCode.RDBMS_DATA_SOURCE_CONNECTION_ERROR, dataSourceKey);
    this.dataSourceKey = dataSourceKey;
  }

  /**
   * The JNDI name of the data source.
   */
  public String getDataSourceKey() {
    return dataSourceKey;
  }
}
