/*
 * Turns any throwable from a query rule into a runtime exception with context. Connection failures
 * carry the data source key, while unknown errors carry the entity name, query name, sort and
 * criteria held by this handler. canHandle accepts every throwable, and handle never returns
 * normally because each branch throws.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.common.query.Criteria;
import com.torneno.exceptions.ExceptionHandler;
import com.torneno.rdbms.common.DataSourceConnectionException;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.paging.SortInfo;

import java.util.List;

import org.hibernate.exception.JDBCConnectionException;

/**
 * Handler for Query Rule exceptions. Maps JDBC connection failures to a DataSourceConnectionException and all other
 * non-Appian exceptions to a QUERY_RULE_UNKNOWN_RUNTIME_ERROR AppianRuntimeException.
 */
public class QueryRuleExceptionHandler implements ExceptionHandler {
  /**
   * Held only to describe the failing query in the unknown-error exception.
   */
  private final List<SortInfo> sort;
  private final Criteria criteria;
  private final String hibernateEntityName;
  private final String queryName;
  /**
   * Identifies the data source when a JDBC connection failure is reported.
   */
  private final String dataSourceKey;

  public QueryRuleExceptionHandler(List<SortInfo> sort, Criteria criteria, String hibernateEntityName, String queryName,
      String dataSourceKey) {
    this.sort = sort;
    this.criteria = criteria;
    this.hibernateEntityName = hibernateEntityName;
    this.queryName = queryName;
    this.dataSourceKey = dataSourceKey;
  }

  @Override
  public boolean canHandle(Throwable t) {
    return true;
  }

  @Override
  public void handle(Throwable t) {
    // Order matters. Connection failures are checked first, runtime exceptions are rethrown
    // unchanged so their error code survives, and checked exceptions are wrapped. Everything else
    // gets QUERY_RULE_UNKNOWN_RUNTIME_ERROR.
    if (t instanceof JDBCConnectionException) {
      throw new DataSourceConnectionException(dataSourceKey, t);
    }
    if (t instanceof AppianRuntimeException) {
      throw (AppianRuntimeException) t;
    }
    if (t instanceof AppianException) {
      throw new AppianRuntimeException((AppianException) t);
    }
    throw new AppianRuntimeException(t, ErrorCode.QUERY_RULE_UNKNOWN_RUNTIME_ERROR, hibernateEntityName, queryName, sort, criteria);
  }
}
