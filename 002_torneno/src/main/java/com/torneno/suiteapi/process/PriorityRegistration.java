package com.torneno.suiteapi.process;

import java.io.Serializable;

/**
 * A priority to register with ProcessAdministrationService.registerPriorities.
 */
public class PriorityRegistration implements Serializable {

  /**
   * Starts empty, with no fields of its own.
   */
  public PriorityRegistration() {
  }
}
