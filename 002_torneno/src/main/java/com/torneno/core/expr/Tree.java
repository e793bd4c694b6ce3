package com.torneno.core.expr;

import java.io.Serializable;

import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

/**
 * A node of a parsed expression. Evaluating a node gives a value; a node may carry a cast type to
 * which its result is converted.
 */
public abstract class Tree implements Serializable {
  private static final long serialVersionUID = 1L;

  protected final Type castType;

  protected Tree() {
    this.castType = null;
  }

  protected Tree(Type castType) {
    this.castType = castType;
  }

  public abstract <T> Value<T> eval(EvalPath evalPath, AppianScriptContext context) throws ScriptException;

  /**
   * This node with its result cast to the given type.
   */
  public abstract Tree withCastType(Type castType);

  public Type getCastType() {
    return castType;
  }

  protected boolean sameCastType(Type other) {
    // Null-safe: two nodes without a cast type match.
    return castType == null ? other == null : castType.equals(other);
  }

  /**
   * The children of this node; a leaf has none.
   */
  public Tree[] getChildren() {
    // Each call returns a new empty array, so callers may modify the result.
    return new Tree[0];
  }

  /**
   * Applies the cast type, if any, to an evaluated result.
   */
  @SuppressWarnings("unchecked")
  protected <T> Value<T> cast(Value<?> result, AppianScriptContext context) {
    // No conversion happens without a cast type, for a null result, or when the result already has
    // the cast type. A null result stays null.
    if (castType == null || result == null || castType.equals(result.getType())) {
      return (Value<T>) result;
    }
    // Without a context, the cast receives a null session.
    return castType.cast(result, context == null ? null : context.getSession());
  }
}
