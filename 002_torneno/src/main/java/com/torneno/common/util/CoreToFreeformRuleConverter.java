/*
 * Builds a FreeformRule from a core Rule by copying its uuid, original name and expression, and by
 * pairing each parameter name with the type id of the type at the same index.
 */
package com.torneno.common.util;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.rule.Rule;
import com.torneno.suiteapi.rules.FreeformRule;
import com.torneno.suiteapi.type.NamedTypedValue;

public final class CoreToFreeformRuleConverter {

  private CoreToFreeformRuleConverter() {
  }

  public static FreeformRule convert(Rule coreRule) {
    String[] parameterNames = coreRule.getParameterNames();
    Type[] parameterTypes = coreRule.getParameterTypes();
    NamedTypedValue[] parameters = new NamedTypedValue[parameterNames.length];

    // Only the names array sets the loop bound, so a types array shorter than the names array
    // throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < parameterNames.length; i++) {
      parameters[i] = new NamedTypedValue(parameterNames[i], parameterTypes[i].getTypeId());
    }

    FreeformRule rule = new FreeformRule();
    rule.setUuid(coreRule.getUuid());
    rule.setName(coreRule.getOriginalName());
    rule.setDefinition(coreRule.getExpression());
    rule.setParams(parameters);
    rule.setVisibility(33);
    rule.setSecurity(15);
    rule.getAttributes().put("preferredEditor", "interface");

    return rule;
  }
}
