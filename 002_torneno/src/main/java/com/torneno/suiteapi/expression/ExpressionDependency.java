package com.torneno.suiteapi.expression;

import java.io.Serializable;

/**
 * What an expression refers to (rules, constants, variables), as the process design engine finds
 * it; see ProcessDesignService.getExpressionDependencies.
 */
public class ExpressionDependency implements Serializable {
  /**
   * Serialized forms stay compatible only while this stays 1 on both sides.
   */
  private static final long serialVersionUID = 1L;
}
