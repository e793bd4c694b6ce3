package com.torneno.common.query;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Splits Criteria into a Search filter and the remaining criteria.
 */
public final class SearchAndCriteria {

private final Search search;
private final Criteria criteria;

/**
 * Either part may be null: no search, no remaining criteria, or both.
 */
private SearchAndCriteria(Search s, Criteria c) {
  this.search = s;
  this.criteria = c;
}

/**
 * Search query from a Search filter.
 */
public String getSearchQuery() {
  // Null when the criteria held no Search.
  return search == null ? null : search.getSearchQuery();
}

/**
 * Remaining criteria after splitting off Search filter.
 */
public Criteria getCriteria() {
  return criteria;
}

/**
 * Splits Criteria into Search query and normal query criteria.
 *
 * @param criteria Query criteria to split
 * @return the Search filter and the remaining criteria
 */
public static SearchAndCriteria getSearchFilterAndCriteria(Criteria criteria) {
  if (criteria == null) {
    return new SearchAndCriteria(null, null);
  }

  // A bare Search leaves no other criteria, so the criteria part is null.
  if (criteria instanceof Search) {
    return new SearchAndCriteria((Search)criteria, null);
  }

  if (criteria instanceof LogicalExpression && ((LogicalExpression<Object>)criteria).getOperator() == LogicalOperator.AND) {
    Search search = null;
    // need to copy contained criteria so that criteria itself isn't altered
    // since its the "original" criteria object
    List<Criteria> newConditions = Lists.newArrayList();
    // If several Search conditions appear, the last one seen is kept. Only direct children are
    // checked, not nested expressions.
    for (Criteria cond : ((LogicalExpression<Object>)criteria).getConditions()) {
      if (cond instanceof Search) {
        search = (Search)cond;
      } else {
        newConditions.add(cond);
      }
    }

    if (search != null) {
      // An AND whose only child was the Search leaves nothing behind, so the criteria part is null
      // rather than an empty AND.
      criteria = newConditions.isEmpty() ? null : GenericQuery.GenericBuilder.LogicalOp.and(newConditions);
      return new SearchAndCriteria(search, criteria);
    }
  }

  // Reached for an AND with no direct Search, or for any other expression. A Search found anywhere
  // inside is rejected here.
  if (Query.hasSearch(criteria)) {
    throw new UnsupportedOperationException("A search query can only be specified as the top-level criteria, or within a top-level logical expression using the AND operator. criteria=" + criteria);
  }

  return new SearchAndCriteria(null, criteria);
}

}
