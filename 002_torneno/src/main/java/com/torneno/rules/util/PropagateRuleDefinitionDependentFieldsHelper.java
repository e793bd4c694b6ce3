package com.torneno.rules.util;

import com.torneno.core.expr.Lex;
import com.torneno.suiteapi.rules.FreeformRule;

/**
 * Stores a rule's definition in the rule, in the form the rule keeps it.
 */
public final class PropagateRuleDefinitionDependentFieldsHelper {

  private PropagateRuleDefinitionDependentFieldsHelper() {
  }

  /**
   * @param definition the lexed definition
   * @param originalExpressionWasNull whether the rule was given no definition at all
   */
  public static void propagateRawDefinitionDependentFields(FreeformRule rule, Lex definition, boolean originalExpressionWasNull) {
    // The definition is stored as null when none was given or the lexed definition is null;
    // otherwise it is the lexed expression.
    rule.getAttributes().put(FreeformRule.DEFINITION_KEY,
        originalExpressionWasNull || definition == null ? null : definition.getExpression());
  }
}
