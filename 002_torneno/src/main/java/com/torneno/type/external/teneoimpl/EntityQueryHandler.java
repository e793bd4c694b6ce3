/*
 * Runs an entity query in two phases: it first lists the identifiers of the requested page, then
 * builds the page criteria from those identifiers, runs it, and wraps the rows and a total count
 * in a data subset. Building criteria runs as prepare work and running queries as execute work on
 * the shared timed runner. When a refresh is needed, the loaded objects are evicted from the
 * session and reloaded by identifier, keeping the first query's order.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.common.paging.DataSubsetImpl;
import com.torneno.common.query.Query;
import com.torneno.rdbms.hb.HibernateUtils;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.paging.DataSubset;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.type.external.QueryOptions;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;

class EntityQueryHandler<T> extends QueryHandler<T> {


  public EntityQueryHandler(Session session, Query query, QueryOptions queryOptions, QueryContext context, TimedWorkRunner workRunner, Logger logger)
    throws AppianException {
    super(session, query, queryOptions, context, workRunner, logger);
  }

  @Override
  protected EntityCriteriaBuilder getCriteriaBuilder() throws AppianException {
    return new EntityCriteriaBuilder(session, query, queryOptions, context);
  }

  @Override
  protected Optional<Criteria> getPagedCriteria() throws AppianException {
    // The identifier query must run first, because the page criteria is built from its result; an
    // empty list is passed on when no identifier criteria exists.
    List<?> identifiers = getIdentifiers();
    return workRunner.run(new TimedWorkRunner.PrepareWork<Optional<Criteria>>() {

      public Optional<Criteria> call() throws AppianException {
        EntityCriteriaBuilder cb = getCriteriaBuilder();
        Optional<Criteria> c = cb.getPagedCriteria(identifiers);
        // Checked after building, since the check inspects the same builder that produced the
        // criteria.
        checkFilteringOnRelatedEntity(cb);
        return c;
      }
    });
  }

  /**
   * Returns the identifiers of the current page, or an empty immutable list without running any
   * query when the builder yields no identifier criteria.
   */
  private List<?> getIdentifiers() throws AppianException {
    Optional<Criteria> criteria = workRunner.run(new TimedWorkRunner.PrepareWork<Optional<Criteria>>() {
      @Override
      public Optional<Criteria> call() throws AppianException {
        EntityCriteriaBuilder cb = getCriteriaBuilder();
        return cb.getPagedIdentifiersCriteria();
      }
    });
    // Logged whether or not a criteria was produced.
    logCriteria("paged identifiers", criteria);
    if (criteria.isPresent()) {
      List<?> identifiers = workRunner.run(new TimedWorkRunner.ExecuteWork<List<?>>() {
        @Override
        public List<?> call() throws AppianException {
          return criteria.get().list();
        }
      });
      return identifiers;
    } else {
      return ImmutableList.of();
    }
  }

  @Override
  protected DataSubset<T, Object> getResult(final Optional<Criteria> criteria, final PagingInfo pagingInfo, final boolean fetchTotalCount,
      final int batchSize) throws AppianException {
    // An absent criteria gives an empty page; a count query runs only when batch size is
    // non-negative and a count was requested, otherwise the total is 0.
    if (!criteria.isPresent()) {
      int totalCount = batchSize >= 0 && fetchTotalCount ? getTotalCount() : 0;
      return new DataSubsetImpl<T, Object>(pagingInfo, totalCount, ImmutableList.<T> of(), ImmutableList.<Object> of());
    }
    log("Executing criteria...");
    List<T> results = workRunner.run(new TimedWorkRunner.ExecuteWork<List<T>>() {
      @Override
      public List<T> call() {
        List<T> objs = criteria.get().list();
        // Refresh is skipped for an empty result, so no reload query runs with an empty identifier
        // list.
        if (objs.size() > 0) {
          boolean isRefreshNeeded = isRefreshNeeded();
          if (isRefreshNeeded) {
            List<Object> ids = Lists.newArrayList();
            for (T o : objs) {
              ids.add(session.getIdentifier(o));
              // Each object is evicted right after its identifier is read, so the reload below
              // reads fresh state instead of the session's cached instance.
              session.evict(o);
            }
            String entityName = context.targetEntityName;
            String idPropName = context.idPropertyName;
            List<T> result = HibernateUtils.selectWithInConstraint(session, entityName, idPropName, ids);
            // The reload by identifier list does not by itself keep the first query's order; the
            // ordered map is built against the ids list, and its values become the result.
            LinkedHashMap<Object, T> orderedMap = HibernateUtils.buildOrderedMap(ids, result, session);
            objs = Lists.newArrayList(orderedMap.values());
          }
        }
        return objs;
      }
    });
    log("Done executing criteria.");
    int totalCount;
    // A negative batch size means every row was fetched, so the row count is the total, e.g. 42
    // rows gives 42; otherwise a count query runs only on request, and -1 is returned when no
    // count was requested.
    if (batchSize < 0) {
      totalCount = results.size();
    } else if (fetchTotalCount) {
      totalCount = getTotalCount();
    } else {
      totalCount = -1;
    }
    return new DataSubsetImpl<T, Object>(pagingInfo, totalCount, results, null);
  }

}
