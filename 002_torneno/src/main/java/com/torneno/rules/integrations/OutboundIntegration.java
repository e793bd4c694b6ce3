package com.torneno.rules.integrations;

import com.torneno.suiteapi.rules.FreeformRule;

/**
 * An integration that calls a system outside the platform: a rule stored as content of subtype 5.
 */
public class OutboundIntegration extends FreeformRule {
  private static final long serialVersionUID = 1L;

  public OutboundIntegration() {
    // Subtype 5 must differ from the 3, 4 and 6 of the other rules.
    super(5);
  }
}
