package com.torneno.exceptions;

/**
 * Where an error was raised: in the Java code or in the K engine. Exceptions that wrap an
 * engine error pick their error code by it.
 */
public enum Environment {
  /**
   * There are only two values. Code that picks an error code by environment must handle both.
   */
  JAVA,
  K
}
