package com.torneno.suiteapi.process;

import java.io.Serializable;

/**
 * The deadline of a process model or of a node. Process models and nodes always hold one: a null
 * deadline is replaced by a new, empty one.
 */
public class Deadline implements Serializable {

  /**
   * This is the empty deadline used in place of a null one.
   */
  public Deadline() {
  }
}
