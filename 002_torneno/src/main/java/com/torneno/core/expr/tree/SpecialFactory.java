package com.torneno.core.expr.tree;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;

/**
 * Makes the instances of a special function: a bare one to register, and one for each call found
 * in an expression.
 */
public abstract class SpecialFactory {
  public abstract SpecialFunction newInstance();

  /**
   * One instance for each call, with that call's source, id and parameters.
   */
  public abstract SpecialFunction newInstance(TokenText source, Id id, Args args);
}
