package com.torneno.process.engine;

/**
 * No attended request follows: the process has nothing more for the person.
 */
public class NoRequest extends AttendedRequest {
  private static final long serialVersionUID = 1L;

  @Override
  public String toString() {
    // The text is fixed because a NoRequest has no fields, so every one prints alike.
    return "NoRequest";
  }
}
