package com.torneno.suiteapi.process;

import java.io.Serializable;

/**
 * The logging settings of a process model. A process model starts with an empty one.
 */
public class ProcessModelLogging implements Serializable {

  /**
   * This is the empty logging a new process model starts with.
   */
  public ProcessModelLogging() {
  }
}
