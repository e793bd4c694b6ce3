package com.torneno.process.engine;

import java.io.Serializable;

/**
 * A request that the process engines hand to the application server: something the server does
 * for a process, either on its own ({@link UnattendedRequest}) or with a person
 * ({@link AttendedRequest}).
 */
public abstract class ProcessActionRequest implements Serializable {
  /**
   * This id covers only the base class, which has no fields; subclasses keep their own ids.
   */
  private static final long serialVersionUID = 1L;
}
