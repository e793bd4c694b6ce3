package com.torneno.core.expr;

import java.util.Set;

/**
 * Moves the text of an expression between the form in which it is stored and the form in which
 * designers read it.
 *
 * <p>Stand-in: the expression engine of this installation keeps expressions as they are written,
 * so both forms are the same text and the transformations give back what they are given (a null
 * expression stays null). The strict transformer is used for decisions, the safe one for other
 * rules; here they behave alike.
 */
public class ExpressionTransformer {

  /**
   * Further rewritings that may be asked for when an expression is stored.
   */
  public enum Transform {
  }

  /**
   * The retrieved form of a stored expression.
   */
  public String toRetrievedForm(String expression, TypeTransformation typeTransformation) {
    return expression;
  }

  /**
   * The stored form of an expression. The names that could not be resolved are added to
   * {@code unresolved}, when it is given.
   */
  public String toStoredForm(String expression, Set<String> unresolved, TypeTransformation typeTransformation,
      Transform... transforms) {
    return expression;
  }

  /**
   * The stored form of a lexed expression, as {@link #toStoredForm} gives it.
   */
  public Lex toStoredLexForm(Lex lex, Set<String> unresolved, TypeTransformation typeTransformation) {
    return lex;
  }
}
