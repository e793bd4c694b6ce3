package com.torneno.rules.decisions;

import com.torneno.suiteapi.rules.FreeformRule;

/**
 * A decision: a rule, stored as content of subtype 4, whose definition is its decision table.
 */
public class Decision extends FreeformRule {
  private static final long serialVersionUID = 1L;

  public Decision() {
    // Subtype 4 tells decisions apart from the other stored rules.
    super(4);
  }
}
