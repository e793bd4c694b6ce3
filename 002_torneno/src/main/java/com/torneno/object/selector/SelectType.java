package com.torneno.object.selector;

import com.torneno.core.expr.portable.Type;

/**
 * Selects every design object of one type.
 */
public class SelectType implements Select {
  private static final long serialVersionUID = 1L;

  private final Type<?> type;

  public SelectType(Type<?> type) {
    // A null type is accepted and is only read back.
    this.type = type;
  }

  public Type<?> getType() {
    return type;
  }
}
