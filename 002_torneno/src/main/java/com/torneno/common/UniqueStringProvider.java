package com.torneno.common;

import com.google.common.base.Function;

/**
 * Supplies strings that a caller-given function accepts as valid.
 */
public interface UniqueStringProvider {
  /**
   * Generates a nodeUrlStub. Will continue to generate stubs
   * until one is found to be unique through the <code>isValid</code>
   * function.
   * @param isValidFunction function object that validates a generated stub
   * @return the generated stub
   */
  String get(Function<String, Boolean> isValidFunction);

  /**
   * Generates a nodeUrlStub. Will continue to generate stubs
   * until one is found to be unique through the <code>isValid</code>
   * function.
   * @param isValidFunction function object that validates a generated stub
   * @param prefix prepended when checking if the stub is valid
   * @return the generated stub
   */
  String get(Function<String, Boolean> isValidFunction, String prefix);
}
