package com.torneno.process.engine;

/**
 * A request that needs a person, such as a task to be shown and completed.
 */
public abstract class AttendedRequest extends ProcessActionRequest {
  /**
   * This id covers only this class's own fields, and it has none; each subclass declares its own.
   */
  private static final long serialVersionUID = 1L;
}
