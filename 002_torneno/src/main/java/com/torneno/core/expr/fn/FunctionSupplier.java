package com.torneno.core.expr.fn;

import java.util.Map;

import com.google.common.collect.ImmutableMap;
import com.torneno.core.expr.Id;

/**
 * A set of functions by id, which a component contributes to the functions the evaluator knows.
 */
public class FunctionSupplier {
  private final Map<Id, Function> functions;

  public FunctionSupplier(Map<Id, ? extends Function> functions) {
    // An immutable copy: later changes to the caller's map don't show here, and a null key or
    // value fails here.
    this.functions = ImmutableMap.copyOf(functions);
  }

  public Map<Id, Function> getFunctions() {
    return functions;
  }

  public Function get(Id id) {
    // Null for an id with no function.
    return functions.get(id);
  }
}
