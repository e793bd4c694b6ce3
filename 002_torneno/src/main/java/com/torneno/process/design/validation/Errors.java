/*
 * Collects Error objects in insertion order, accepting duplicates and nulls unchecked. getErrors
 * hands out a copy.
 */
package com.torneno.process.design.validation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The validation errors found, in the order they were found.
 */
public class Errors implements Serializable {
  private static final long serialVersionUID = 1L;

  private final List<Error> errors = new ArrayList<>();

  public void addError(Error error) {
    errors.add(error);
  }

  public boolean isEmpty() {
    return errors.isEmpty();
  }

  /**
   * Builds a new array on each call, so changing it leaves the list untouched. The Error objects
   * inside are shared.
   */
  public Error[] getErrors() {
    return errors.toArray(new Error[0]);
  }

  @Override
  public String toString() {
    return errors.toString();
  }
}
