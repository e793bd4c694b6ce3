/*
 * Supplies the two hooks GetPositionalParentIndex needs to locate an enclosing gridlayoutcolumn:
 * the rule name to search for, and a test that compares it with the current path segment.
 */
package com.torneno.core.expr.fn;

import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;

/**
 * Gets the index of the nearest parent <code>gridlayoutcolumn</code>.
 */
public class GetGridLayoutColumnIndex extends GetPositionalParentIndex {
  public static final Id FN_ID = new Id(Domain.SYS, "getGridLayoutColumnIndex");

  @Override
  protected boolean doesCurrentEvalPathMatch(String parentRuleName, EvalPath currentEvalPath) {
    // The comparison is exact and case-sensitive. Because equals is called on the rule name, a
    // null segment yields false rather than an exception.
    return parentRuleName.equals(currentEvalPath.getSegment());
  }

  @Override
  protected String getPositionalParentRuleName() {
    return "gridlayoutcolumn";
  }
}
