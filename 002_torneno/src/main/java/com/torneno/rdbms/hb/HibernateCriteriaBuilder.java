package com.torneno.rdbms.hb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.Session;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.ResultTransformer;

/**
 * Loads the entities (or projections of them) whose property is one of the given values. The
 * values are sent in batches, so that a long list never makes one overlong {@code in (...)}
 * clause; the results of the batches are joined in batch order. No values give no results.
 */
public class HibernateCriteriaBuilder {
  /** The largest number of values in one {@code in} clause. */
  static final int IN_BATCH_SIZE = 1000;

  private final Session session;
  private final String entityName;
  private String property;
  private Collection<?> parameters = Collections.emptyList();
  /**
   * Each entry is an {association path, fetch mode} pair, set on every batch's criteria in the
   * order added.
   */
  private final List<Object[]> fetchModes = new ArrayList<Object[]>();
  private ResultTransformer resultTransformer;
  private Projection projection;

  public HibernateCriteriaBuilder(Session session, String entityName) {
    this.session = session;
    this.entityName = entityName;
  }

  /**
   * The property whose value is looked up.
   */
  public HibernateCriteriaBuilder property(String property) {
    this.property = property;
    return this;
  }

  /**
   * The values looked for; a null collection counts as empty.
   */
  public HibernateCriteriaBuilder parameters(Collection<?> parameters) {
    this.parameters = parameters == null ? Collections.emptyList() : parameters;
    return this;
  }

  /**
   * The values looked for; a null array counts as empty.
   */
  public HibernateCriteriaBuilder parameters(Object[] parameters) {
    return parameters(parameters == null ? null : java.util.Arrays.asList(parameters));
  }

  public HibernateCriteriaBuilder fetchMode(FetchMode fetchMode, String associationPath) {
    fetchModes.add(new Object[] {associationPath, fetchMode});
    return this;
  }

  public HibernateCriteriaBuilder resultTransformer(ResultTransformer resultTransformer) {
    this.resultTransformer = resultTransformer;
    return this;
  }

  /**
   * Loads these projections of the matching entities instead of the entities.
   */
  public HibernateCriteriaBuilder projections(Projection projection) {
    this.projection = projection;
    return this;
  }

  @SuppressWarnings("unchecked")
  public <T> List<T> getList() {
    // Checked before any query, so a missing property throws even with no values.
    if (property == null) {
      throw new IllegalStateException("No property given for the lookup in " + entityName);
    }
    // A snapshot of the collection, cut with subList; the collection's iteration order fixes the
    // batch order.
    List<Object> values = new ArrayList<Object>(parameters);
    List<T> results = new ArrayList<T>();
    // For example, 2500 values give batches 0–999, 1000–1999 and 2000–2499, so three queries. With
    // no values no query runs and the list is empty.
    for (int from = 0; from < values.size(); from += IN_BATCH_SIZE) {
      List<Object> batch = values.subList(from, Math.min(values.size(), from + IN_BATCH_SIZE));
      // Each batch is its own query. A value given twice, in two batches, returns its entity
      // twice.
      Criteria criteria = session.createCriteria(entityName).add(Restrictions.in(property, batch));
      for (Object[] fetchMode : fetchModes) {
        criteria.setFetchMode((String) fetchMode[0], (FetchMode) fetchMode[1]);
      }
      if (projection != null) {
        // Set on every batch, so an aggregate such as a count gives one result per batch, not one
        // total.
        criteria.setProjection(projection);
      }
      if (resultTransformer != null) {
        criteria.setResultTransformer(resultTransformer);
      }
      // No order is set, so rows within a batch come in the database's order.
      results.addAll(criteria.list());
    }
    return results;
  }
}
