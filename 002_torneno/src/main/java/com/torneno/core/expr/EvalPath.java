package com.torneno.core.expr;

import java.io.Serializable;

/**
 * The path of rule and function calls that leads to the current evaluation, innermost segment
 * last. Paths are immutable; {@link #append(String)} gives a longer one.
 */
public final class EvalPath implements Serializable {
  private static final long serialVersionUID = 1L;
  private static final EvalPath ROOT = new EvalPath(null, null);

  private final EvalPath parent;
  private final String segment;

  private EvalPath(EvalPath parent, String segment) {
    this.parent = parent;
    this.segment = segment;
  }

  public static EvalPath init() {
    return ROOT;
  }

  public EvalPath append(String segment) {
    return new EvalPath(this, segment);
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
    return parent == null ? 0 : parent.getDepth() + 1;
  }

  @Override
  public String toString() {
    if (parent == null) {
      return "";
    }
    String p = parent.toString();
    return p.isEmpty() ? segment : p + "/" + segment;
  }
}
