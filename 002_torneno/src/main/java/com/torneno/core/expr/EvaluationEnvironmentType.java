package com.torneno.core.expr;

/**
 * The places where expressions are evaluated: the application server, and the portals that
 * evaluate the expressions of published portal pages on their own.
 */
public enum EvaluationEnvironmentType {
  /**
   * Declaration order fixes ordinal() and compareTo, so reordering the constants changes both.
   */
  SERVER,
  PORTALS
}
