package com.torneno.suiteapi.process;

/**
 * A typed variable with no role of its own (not a process variable or a parameter): a value with
 * its type, as used for report filter constants and for externalized values.
 */
public class GenericTypedVariable extends TypedVariable {

  /**
   * Adds no state of its own to TypedVariable.
   */
  public GenericTypedVariable() {
  }
}
