package com.torneno.core.expr.portable.environment;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.rule.Rule;

/**
 * A source of rules whose rules the rule repository may keep in memory.
 */
public interface CacheRuleProvider {

  /**
   * The rule with the given id, or null if this source has none.
   */
  Rule getRuleById(Id id);
}
