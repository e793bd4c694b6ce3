package com.torneno.core.expr.rule;

import com.torneno.suiteapi.content.ContentConstants;

/**
 * The kinds of rules, each with the content subtype under which rules of the kind are stored.
 */
public enum RuleType {
  CONSTANT(ContentConstants.SUBTYPE_RULE_CONSTANT),
  FREEFORM(ContentConstants.SUBTYPE_RULE_FREEFORM),
  DECISION_TABLE(ContentConstants.SUBTYPE_RULE_DECISION_TABLE),
  QUERY(ContentConstants.SUBTYPE_RULE_QUERY),
  DECISION(ContentConstants.SUBTYPE_RULE_DECISION),
  OUTBOUND_INTEGRATION(ContentConstants.SUBTYPE_RULE_OUTBOUND_INTEGRATION),
  INTERFACE(ContentConstants.SUBTYPE_RULE_INTERFACE);

  private final int internalType;

  RuleType(int internalType) {
    this.internalType = internalType;
  }

  /**
   * The content subtype of rules of this kind.
   */
  public int getInternalType() {
    return internalType;
  }

  /**
   * The kind of rule stored under the given content subtype; null for null or an unknown subtype.
   */
  public static RuleType getRuleType(Integer internalType) {
    // Needed because comparing a null Integer with the int field would unbox it and throw.
    if (internalType == null) {
      return null;
    }
    for (RuleType ruleType : values()) {
      // The Integer is unboxed here, so values are compared, not references.
      if (ruleType.internalType == internalType) {
        return ruleType;
      }
    }
    return null;
  }
}
