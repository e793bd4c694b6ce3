package com.torneno.core.expr;

import java.io.Serializable;
import java.util.Optional;

/**
 * The path of rule and function calls that leads to the current evaluation, innermost segment
 * last. Paths are immutable; {@link #append(String)} gives a longer one.
 */
public final class EvalPath implements Serializable {
  private static final long serialVersionUID = 1L;
  /**
   * The root has no parent and no segment. isRoot, getDepth and toString all treat the null parent
   * as the root.
   */
  private static final EvalPath ROOT = new EvalPath(null, null, EvalState.EMPTY);

  private final EvalPath parent;
  private final String segment;
  private final EvalState evalState;

  private EvalPath(EvalPath parent, String segment, EvalState evalState) {
    this.parent = parent;
    this.segment = segment;
    this.evalState = evalState;
  }

  public static EvalPath init() {
    return ROOT;
  }

  public EvalPath append(String segment) {
    // The longer path shares this path's evaluation state, so appending never changes which values
    // getEvalState finds.
    return new EvalPath(this, segment, evalState);
  }

  /**
   * The value that the evaluation state of this path holds under the key, if any.
   */
  public <T> Optional<T> getEvalState(EvalState.Key<T> key) {
    return evalState.get(key);
  }

  public String getSegment() {
    return segment;
  }

  public EvalPath getParent() {
    return parent;
  }

  public boolean isRoot() {
    return parent == null;
  }

  public int getDepth() {
    // One recursive call per segment: init().append("a").append("b") has depth 2.
    return parent == null ? 0 : parent.getDepth() + 1;
  }

  @Override
  public String toString() {
    if (parent == null) {
      return "";
    }
    String p = parent.toString();
    // Segments directly under the root get no leading slash, so init().append("a").append("b")
    // prints "a/b" and the root prints "".
    return p.isEmpty() ? segment : p + "/" + segment;
  }
}
