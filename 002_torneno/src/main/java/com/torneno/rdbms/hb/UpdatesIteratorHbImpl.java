package com.torneno.rdbms.hb;

import com.torneno.common.collect.PageIterator;
import com.torneno.common.search.EntityMetadata;
import com.torneno.suiteapi.common.paging.PagingInfo;

import java.sql.Timestamp;
import java.util.List;
import java.util.NoSuchElementException;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Pages through the entities changed in a period: those whose sync time (the property
 * {@value #MODIFIED_TIME_FOR_SYNC}) is at or after the start and before the end, in id order.
 * Each page is loaded when it is asked for; the iteration ends with the first page that is not
 * full.
 *
 * @param <T> the entity class
 */
public class UpdatesIteratorHbImpl<T> implements PageIterator<T> {
  /** The property in which the entities loaded by delta record when they last changed. */
  public static final String MODIFIED_TIME_FOR_SYNC = "modifiedTimeForSync";

  private final EntityMetadata entityMetadata;
  private final Timestamp fromTs;
  private final Timestamp toTs;
  private final int batchSize;
  private final HbSessionProvider sessionProvider;
  /**
   * Offset of the next page to load. It advances by batchSize after every load, whether or not the
   * page was full: 0, 100, 200 for a batch size of 100.
   */
  private int nextStart = 0;
  private boolean exhausted = false;
  /**
   * The page that hasNext has loaded and next has not yet returned. It is null when no page is
   * held, so repeated hasNext calls load nothing more.
   */
  private List<T> nextPage;

  public UpdatesIteratorHbImpl(EntityMetadata entityMetadata, Timestamp fromTs, Timestamp toTs, int batchSize,
      HbSessionProvider sessionProvider) {
    // A size of 0 or less could never give a page smaller than itself, so the end would never be
    // detected.
    if (batchSize <= 0) {
      throw new IllegalArgumentException("The batch size must be positive: " + batchSize);
    }
    this.entityMetadata = entityMetadata;
    this.fromTs = fromTs;
    this.toTs = toTs;
    this.batchSize = batchSize;
    this.sessionProvider = sessionProvider;
  }

  /**
   * Loads one page of the changed entities.
   */
  @SuppressWarnings("unchecked")
  protected List<T> getPage(PagingInfo pagingParams) {
    Criteria criteria = sessionProvider.getSession().createCriteria(entityMetadata.getEntityName());
    // A null bound leaves that side of the period open.
    if (fromTs != null) {
      criteria.add(Restrictions.ge(MODIFIED_TIME_FOR_SYNC, fromTs));
    }
    if (toTs != null) {
      // The end is exclusive, so two periods that share a boundary each see a change at that
      // instant only once.
      criteria.add(Restrictions.lt(MODIFIED_TIME_FOR_SYNC, toTs));
    }
    // Offset paging needs a fixed order. Id order keeps each offset pointing at the same rows from
    // one query to the next.
    criteria.addOrder(Order.asc(entityMetadata.getIdPropertyName()));
    criteria.setFirstResult(pagingParams.getStartIndex());
    criteria.setMaxResults(pagingParams.getBatchSize());
    return criteria.list();
  }

  @Override
  public boolean hasNext() {
    if (nextPage == null && !exhausted) {
      nextPage = getPage(new PagingInfo(nextStart, batchSize));
      nextStart += batchSize;
      // A short page is the last one: a batch of 100 that returns 40 rows ends the iteration after
      // those 40. A full last page costs one more query, which comes back empty.
      if (nextPage.size() < batchSize) {
        exhausted = true;
      }
      // An empty page is not handed out, so hasNext reports false.
      if (nextPage.isEmpty()) {
        nextPage = null;
      }
    }
    return nextPage != null;
  }

  @Override
  public List<T> next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    List<T> page = nextPage;
    nextPage = null;
    return page;
  }
}
