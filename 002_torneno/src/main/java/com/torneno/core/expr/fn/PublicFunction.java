package com.torneno.core.expr.fn;

/**
 * A function that designers may call in their expressions (the {@code fn!} domain); other
 * functions are internal to the system.
 */
public abstract class PublicFunction extends Function {
  private static final long serialVersionUID = 1L;

  /**
   * Function.isPublic is false; this opens the function to designers.
   */
  @Override
  public boolean isPublic() {
    return true;
  }
}
