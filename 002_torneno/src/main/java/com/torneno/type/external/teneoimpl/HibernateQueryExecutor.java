/*
 * Validates paging and picks a handler: queries with a projection go to the projection handler,
 * all others to the entity handler. Both share this executor's session, context, timed runner and
 * logger, and the chosen handler runs the query.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.common.query.Query;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.paging.DataSubset;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.type.external.QueryOptions;
import com.google.common.base.Preconditions;

import org.apache.log4j.Logger;
import org.hibernate.Session;

public class HibernateQueryExecutor {
  private static final Logger LOG = Logger.getLogger(HibernateQueryExecutor.class);
  private final Session session;
  private final QueryContext context;
  private final TimedWorkRunner workRunner;

  public HibernateQueryExecutor(Session session, QueryContext context, TimedWorkRunner workRunner) {
    this.session = session;
    this.context = context;
    this.workRunner = workRunner;
  }

  /**
   * Requests the total count by default.
   */
  public DataSubset<Object, Object> execute(QueryOptions opts, Query<Object> query) throws AppianException {
    return execute(opts, query, true);
  }

  public DataSubset<Object, Object> execute(QueryOptions opts, Query<Object> query, boolean fetchTotalCount) throws AppianException {
    // Paging info is required and the start index must be non-negative; otherwise an exception is
    // thrown before any handler is built.
    PagingInfo pagingInfo = Preconditions.checkNotNull(query.getPagingInfo(), "Paging parameters are required");
    Preconditions.checkArgument(pagingInfo.getStartIndex() >= 0, "startIndex must be >= 0");
    QueryHandler<Object> queryHandler;
    if (query.getProjection() != null) {
      // The cast through the raw type lets the projection handler be held in the same
      // QueryHandler<Object> variable.
      queryHandler = (QueryHandler<Object>) (QueryHandler) new ProjectionQueryHandler(session, query, opts, context, workRunner, LOG);
    } else {
      queryHandler = new EntityQueryHandler<Object>(session, query, opts, context, workRunner, LOG);
    }
    return queryHandler.execute(pagingInfo, fetchTotalCount);
  }

}
