package com.torneno.core.expr.portable.environment;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.rule.Rule;

/**
 * A source of rules that the rule repository asks each time, keeping nothing in memory.
 */
public interface NonCacheRuleProvider {

  /**
   * The rule with the given id, or null if this source has none.
   */
  Rule getRuleById(Id id);
}
