package com.torneno.rules.interfaces;

import com.torneno.suiteapi.rules.FreeformRule;

/**
 * An interface: a rule, stored as content of subtype 6, whose definition builds a user interface.
 */
public class Interface extends FreeformRule {
  private static final long serialVersionUID = 1L;

  public Interface() {
    // Subtype 6 must differ from the 3, 4 and 5 of the other rules.
    super(6);
  }
}
