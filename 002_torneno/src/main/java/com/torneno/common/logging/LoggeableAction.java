package com.torneno.common.logging;

/**
 * Objects implementing this interface provide a textual description of an action for logging to the Sites Usage log.
 */
public interface LoggeableAction {
  /**
   * The value of toString is written as the action column of the usage log.
   */
  @Override
  String toString();
}
