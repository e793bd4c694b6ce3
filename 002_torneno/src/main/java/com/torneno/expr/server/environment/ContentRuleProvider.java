package com.torneno.expr.server.environment;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.portable.environment.NonCacheRuleProvider;
import com.torneno.core.expr.rule.Rule;

/**
 * The source of the rules kept in the content repository; the expression engine that loads them is not part of this installation, so it finds none.
 */
public class ContentRuleProvider implements NonCacheRuleProvider {

  @Override
  public Rule getRuleById(Id id) {
    // Every id, null included, finds no rule, so callers must handle a null result.
    return null;
  }
}
