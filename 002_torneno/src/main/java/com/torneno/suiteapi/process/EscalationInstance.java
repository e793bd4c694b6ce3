package com.torneno.suiteapi.process;

/**
 * An escalation of a running node or task.
 */
public class EscalationInstance extends AbstractEscalation {

  /**
   * Adds no state of its own to AbstractEscalation.
   */
  public EscalationInstance() {
  }
}
