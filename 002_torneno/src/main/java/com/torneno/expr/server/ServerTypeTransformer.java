package com.torneno.expr.server;

import com.torneno.core.expr.portable.Thunk;

/**
 * Transforms the type references of expressions on the application server, making values with the given thunk.
 */
public class ServerTypeTransformer {
  /**
   * The thunk that makes the values of transformed expressions; set once at construction and never
   * replaced.
   */
  private final Thunk thunk;

  public ServerTypeTransformer(Thunk thunk) {
    this.thunk = thunk;
  }
}
