package com.torneno.core.expr.fn;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

/**
 * Gets the index of the nearest enclosing call of a positional parent rule (a layout whose
 * children are told apart by their position, such as the columns of a grid layout). The index is
 * read from the path segment just above the parent call, where the evaluation of a list records
 * the position of the item it evaluates. Without such a parent, or when the position is not
 * recorded, the result is a null integer.
 */
public abstract class GetPositionalParentIndex extends Function {
  private static final long serialVersionUID = 1L;

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    // The function takes no parameters.
    check(value, 0, 0);
    String parentRuleName = getPositionalParentRuleName();
    // Walks up from the current path; the root is never matched.
    for (EvalPath current = evalPath; current != null && !current.isRoot(); current = current.getParent()) {
      // The first match is the nearest parent, so an outer call of the same rule is never used.
      if (doesCurrentEvalPathMatch(parentRuleName, current)) {
        // The position is the segment just above the match, e.g. a segment "2" gives 2.
        Integer position = positionOf(current.getParent());
        return position == null ? Type.INTEGER.nullOf() : Type.INTEGER.valueOf(position);
      }
    }
    return Type.INTEGER.nullOf();
  }

  private static Integer positionOf(EvalPath path) {
    // A match with no non-root parent has no recorded position.
    if (path == null || path.isRoot()) {
      return null;
    }
    try {
      return Integer.valueOf(path.getSegment());
    } catch (NumberFormatException e) {
      // A segment that is not a decimal integer gives a null integer.
      return null;
    }
  }

  /**
   * Whether the given path is a call of the parent rule.
   */
  protected abstract boolean doesCurrentEvalPathMatch(String parentRuleName, EvalPath currentEvalPath);

  /**
   * The name of the positional parent rule.
   */
  protected abstract String getPositionalParentRuleName();
}
