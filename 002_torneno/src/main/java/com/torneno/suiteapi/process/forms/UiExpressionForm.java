/*
 * Carries a single UI expression string as a serializable, JSON-cacheable bean that hides no
 * attributes.
 */
package com.torneno.suiteapi.process.forms;

import com.torneno.suiteapi.common.JSONCacheable;

import java.io.Serializable;
import java.util.HashSet;

public class UiExpressionForm implements JSONCacheable, Serializable {

  /**
   * Every instance returns this one shared empty set, so callers must not add to it.
   */
  private static final HashSet NONE = new HashSet(0);

  private String expression;

  public UiExpressionForm() {
  }

  @Override
  public HashSet getHiddenAttributes() {
    return NONE;
  }

  public String getExpression() {
    return expression;
  }

  public void setExpression(String expression) {
    this.expression = expression;
  }
}
