/*
 * Base for running a query through Hibernate Criteria, with each step timed by the
 * TimedWorkRunner. Subclasses supply the criteria builder, the paged criteria and the way a result
 * is assembled. execute picks unpaged criteria for a negative batch size and paged criteria
 * otherwise, logs them, and hands them to getResult. getTotalCount builds and runs a separate
 * count criteria. filteringOnRelatedEntity is recorded while criteria are built and read through
 * isRefreshNeeded, so it is only meaningful after criteria have been built.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.common.query.Query;
import com.torneno.rdbms.hb.HibernateUtils;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.paging.DataSubset;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.type.external.QueryOptions;
import com.google.common.base.Optional;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;

public abstract class QueryHandler<T> {

	protected static final String INVALID_XML_MSG = "An invalid XML character";

	protected final Session session;
	protected final Query query;
	protected final QueryOptions queryOptions;
	protected final QueryContext context;
	protected final TimedWorkRunner workRunner;
	protected final Logger logger;

	/**
	 * Only ever set to true here and never reset, so once any builder in this instance reports it,
	 * it stays true.
	 */
	protected boolean filteringOnRelatedEntity;

	public QueryHandler(Session session, Query query, QueryOptions queryOptions, QueryContext context, TimedWorkRunner workRunner, Logger logger) {

		this.session = session;
		this.query = query;
		this.queryOptions = queryOptions;
		this.context = context;
		this.workRunner = workRunner;
		this.logger = logger;
	}

	protected abstract CriteriaBuilder getCriteriaBuilder() throws AppianException;
	protected abstract Optional<Criteria> getPagedCriteria() throws AppianException;
	protected abstract DataSubset<T, Object> getResult(Optional<Criteria> criteria, PagingInfo pagingInfo, boolean fetchTotalCount, int batchSize) throws AppianException;

	/**
	 * The count criteria are built as a prepare step and run as an execute step. Absent criteria
	 * or a null unique result both give 0.
	 */
	protected int getTotalCount() throws AppianException {

		Optional<Criteria> criteria = workRunner.run(new TimedWorkRunner.PrepareWork<Optional<Criteria>>() {
			@Override public Optional<Criteria> call() throws AppianException {
				CriteriaBuilder cb = getCriteriaBuilder();
				return cb.getCountCriteria();
			}
		});

		logCriteria("total count", criteria);

		long countValue = 0;

		if (criteria.isPresent()) {
			// The count criteria's unique result is cast to Long.
			Long uniqueResult = workRunner.run(new TimedWorkRunner.ExecuteWork<Long>() {
				@Override public Long call() throws AppianException {
					return (Long)criteria.get().uniqueResult();
				}
			});
			// the result may be null
			if (null != uniqueResult) {
				countValue = uniqueResult.longValue();
			}
		}

		// Counts beyond Integer.MAX_VALUE overflow here
		return (int)countValue;
	}

	public DataSubset<T, Object> execute(PagingInfo pagingInfo) throws AppianException {
		// Fetches the total count by default.
		return execute(pagingInfo, true);
	}

	public DataSubset<T, Object> execute(PagingInfo pagingInfo, boolean fetchTotalCount) throws AppianException {

		int batchSize = pagingInfo.getBatchSize();
		Optional<Criteria> criteria;

		// A negative batch size means every row is wanted: for example, -1 uses getCriteria, which
		// builds the execute criteria without paging, while 0 or more goes to the subclass's
		// getPagedCriteria.
		if(batchSize < 0) {
			criteria = getCriteria();
		} else {
			criteria = getPagedCriteria();
		}

		logCriteria("results", criteria);

		return getResult(criteria, pagingInfo, fetchTotalCount, batchSize);
	}

	/**
	 * The related-entity flag is recorded here, after the execute criteria are built.
	 * getPagedCriteria is abstract, so the paged path sets the flag only if the subclass calls
	 * checkFilteringOnRelatedEntity.
	 */
	private Optional<Criteria> getCriteria() throws AppianException {

		return workRunner.run(new TimedWorkRunner.PrepareWork<Optional<Criteria>>( ) {
			@Override public Optional<Criteria> call() throws AppianException {
				CriteriaBuilder cb = getCriteriaBuilder();
				Optional<Criteria> c = cb.getExecuteCriteria();
				checkFilteringOnRelatedEntity(cb);
				return c;
			}
		} );
	}

	protected void checkFilteringOnRelatedEntity(CriteriaBuilder cb) {
		if (cb.isFilteringOnRelatedEntity()) {
			filteringOnRelatedEntity = true;
		}
	}

	protected boolean isRefreshNeeded() {
		// True once any criteria builder used by this instance has reported filtering on a related
		// entity.
		return filteringOnRelatedEntity;
	}

	/**
	 * Utility method for logging key steps in the query execution process.
	 */
	protected void log(Object...msg) {
		// The message is assembled only when debug is on, so the arguments' toString is not called
		// otherwise. Each line is prefixed with the epoch milliseconds and the hex thread id, for
		// example "[123] [1f] ".
		if (logger.isDebugEnabled()) {
			StringBuilder str = new StringBuilder();
			str.append("[").append(System.currentTimeMillis()).append("] ");
			str.append("[").append(Long.toHexString(Thread.currentThread().getId())).append("] ");
			for (Object o : msg) {
				str.append(o);
			}
			logger.debug(str);
		}
	}

	protected void logCriteria(String description, Optional<Criteria> optionalCriteria) {
		// An absent criteria is passed as null through orNull.
		log("Hibernate Criteria (", description, "): ", HibernateUtils.toString(optionalCriteria.orNull()) );
	}

}
