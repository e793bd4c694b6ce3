package com.torneno.core;

import com.torneno.core.design.TypeTransformer;

import java.util.Set;

/**
 * Moves the text of a designer's expression between the form in which it is stored and the form in
 * which it is shown.
 *
 * <p>The expression engine of this installation keeps expressions as they are written (as
 * {@code core.expr.ExpressionTransformer} does), so both forms are the same text: storing and
 * retrieving give back what they are given, and a null expression stays null.
 */
public final class Expression {

  private Expression() {
  }

  /**
   * The stored form of an expression.
   *
   * @param expression the expression as the designer wrote it
   * @param unresolved if not null, receives the names that could not be resolved
   * @param typeTransformer how type references are rewritten
   */
  public static String storeExpression(String expression, Set<String> unresolved, TypeTransformer typeTransformer) {
    // Returns the same reference, null included. The stored and shown forms are therefore
    // identical text.
    return expression;
  }

  /**
   * The form of a stored expression in which it is shown.
   *
   * @param expression the stored expression
   * @param typeTransformer how type references are rewritten
   */
  public static String retrieveExpression(String expression, TypeTransformer typeTransformer) {
    // The inverse of storeExpression: storing and then retrieving gives back the text as written.
    return expression;
  }
}
