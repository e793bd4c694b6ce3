package com.torneno.core.expr.portable.validation;

/**
 * The validation of values against their types for the evaluator; the evaluation environment
 * holds it ({@code EvaluationEnvironment.getValidation()}).
 */
public class Validation {

  /**
   * Drops what is kept for validating values of the type, when the type goes away (a data type
   * plugin is unregistered). This host keeps nothing per type, so there is nothing to drop.
   *
   * @param typeId the id of the type
   */
  public void unregister(Long typeId) {
  }
}
