package com.torneno.type.external;

import com.torneno.common.query.Query;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.paging.DataSubset;

public interface QueryExecutor<T, I> {

  /**
   * Implementors have a QueryOptions object and a Query. This method should generate a DataSubset based on the parameters of the
   * Query while also enforcing the data limits inside the QueryOptions.
   */
  DataSubset<T,I> execute(QueryOptions opts, Query<T> query) throws AppianException;
  
  
  /**
   * Same as {@link #execute(QueryOptions, Query)}, but runs the query in a new transaction.
   */
  DataSubset<T,I> executeInNewTransaction(QueryOptions opts, Query<T> query) throws AppianException;
  
}
