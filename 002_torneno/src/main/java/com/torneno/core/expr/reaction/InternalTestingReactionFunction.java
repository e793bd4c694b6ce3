package com.torneno.core.expr.reaction;

import com.torneno.core.expr.portable.Value;

/**
 * A reaction that internal tests trigger by its key, to change the state of the server; it is not
 * offered to designers.
 */
public abstract class InternalTestingReactionFunction {

  /**
   * @return the key by which the reaction is triggered
   */
  public abstract String getKey();

  /**
   * Runs the reaction.
   *
   * @param args the arguments of the reaction
   * @return the outcome of the reaction
   */
  public abstract Value activate(Value[] args);
}
