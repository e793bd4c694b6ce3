package com.torneno.suiteapi.process;

/**
 * The definition time representation of an escalation on a process model node.
 */
public class Escalation extends AbstractEscalation {

  /**
   * Adds no state of its own to AbstractEscalation.
   */
  public Escalation() {
  }
}
