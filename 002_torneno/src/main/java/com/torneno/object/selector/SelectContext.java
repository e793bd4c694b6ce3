package com.torneno.object.selector;

import com.torneno.core.expr.AppianScriptContext;

/**
 * The context that a selection of design objects runs in: whose rights apply and how values are
 * read.
 */
public class SelectContext {

  private final AppianScriptContext scriptContext;

  public SelectContext(AppianScriptContext scriptContext) {
    // The script context decides whose rights apply to the selection.
    this.scriptContext = scriptContext;
  }

  public AppianScriptContext getScriptContext() {
    return scriptContext;
  }
}
