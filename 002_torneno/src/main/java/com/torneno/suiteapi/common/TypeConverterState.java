package com.torneno.suiteapi.common;

/**
 * State that is specific to the current parameter under conversion, shared among all TypeConverters involved.
 */
class TypeConverterState
{
  /**
   * True if the values of privileged fields (e.g., passwords) should be marked as needing to be cleared once used,
   * or false if not.
   */
  private boolean clearPassword;

  /**
   * Read by the converters sharing this state to decide whether privileged values are marked for
   * clearing.
   */
  public boolean isClearPassword()
  {
    return this.clearPassword;
  }

  public void setClearPassword(boolean clearPassword)
  {
    this.clearPassword = clearPassword;
  }
}
