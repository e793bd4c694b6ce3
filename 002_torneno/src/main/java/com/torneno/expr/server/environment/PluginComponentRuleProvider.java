package com.torneno.expr.server.environment;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.portable.environment.CacheRuleProvider;
import com.torneno.core.expr.rule.Rule;

/**
 * The source of the rules that plug-ins add; the expression engine that loads them is not part of this installation, so it finds none.
 */
public class PluginComponentRuleProvider implements CacheRuleProvider {

  @Override
  public Rule getRuleById(Id id) {
    // Plug-in rules are never found here, so each lookup returns null whatever the id.
    return null;
  }
}
