package com.torneno.ix.binding;

/**
 * How a reference is bound: whether a reference that cannot be resolved may bind to null, or
 * fails.
 */
public final class BindingOptions {
  private static final BindingOptions NULLABLE = new BindingOptions(true);
  private static final BindingOptions NON_NULLABLE = new BindingOptions(false);

  private final boolean nullable;

  private BindingOptions(boolean nullable) {
    this.nullable = nullable;
  }

  /**
   * An unresolved reference binds to null.
   */
  public static BindingOptions nullable() {
    return NULLABLE;
  }

  /**
   * An unresolved reference fails.
   */
  public static BindingOptions nonNullable() {
    return NON_NULLABLE;
  }

  public boolean isNullable() {
    return nullable;
  }

  @Override
  public String toString() {
    return nullable ? "nullable" : "non-nullable";
  }
}
