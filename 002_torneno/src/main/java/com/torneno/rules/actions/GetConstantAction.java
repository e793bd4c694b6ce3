package com.torneno.rules.actions;

/**
 * Reads the values of constants as users enter them, with the way of making typed values that the
 * process layer sets.
 */
public final class GetConstantAction {

  /**
   * This is volatile so a handle set on one thread is seen by others; it stays null until it is
   * set.
   */
  private static volatile TypedVariableMethodHandle typedVariableMethodHandle;

  private GetConstantAction() {
  }

  public static void setTypedVariableMethodHandle(TypedVariableMethodHandle handle) {
    typedVariableMethodHandle = handle;
  }
}
