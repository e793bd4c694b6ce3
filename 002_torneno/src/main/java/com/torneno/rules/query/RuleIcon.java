package com.torneno.rules.query;

/**
 * The icons that the rule editor shows for the kinds of rules, by name.
 */
public enum RuleIcon {
  /**
   * The constant names are the icon names, so renaming one changes the icon looked up.
   */
  Constant, FreeformRule, SailRule
}
