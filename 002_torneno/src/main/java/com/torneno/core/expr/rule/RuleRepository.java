package com.torneno.core.expr.rule;

import com.torneno.core.expr.Id;

/**
 * Finds the rules that expressions call, and keeps them in memory between calls.
 */
public interface RuleRepository {

  /**
   * The rule with the given id, or null if there is none.
   */
  Rule getRuleById(Id id);

  /**
   * Whether the rule with the given uuid can be evaluated by the engine servers as well as by the
   * application server.
   */
  boolean canEvaluateInK(String uuid);

  /**
   * Forgets every rule held in memory.
   */
  void clear();

  /**
   * Forgets the rules held in memory that are not system rules.
   */
  void clearNonSystemCache();
}
