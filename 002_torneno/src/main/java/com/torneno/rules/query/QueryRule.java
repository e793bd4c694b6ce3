package com.torneno.rules.query;

import com.torneno.suiteapi.rules.FreeformRule;

/**
 * A query rule: a rule, stored as content of subtype 3, that queries a data store entity.
 */
public class QueryRule extends FreeformRule {
  private static final long serialVersionUID = 1L;

  public QueryRule() {
    // Subtype 3 must differ from the 4, 5 and 6 of the other rules.
    super(3);
  }
}
