package com.torneno.core.expr.reaction;

import com.torneno.core.expr.portable.Value;

/**
 * A reaction: a server-side action that an interface triggers by its key, with the values it
 * passes.
 */
public interface ReactionFunction {

  /**
   * @return the key by which the reaction is triggered
   */
  String getKey();

  /**
   * Runs the reaction.
   *
   * @param inputs the values passed with the trigger
   * @return the outcome of the reaction
   */
  Value activate(Value[] inputs);
}
