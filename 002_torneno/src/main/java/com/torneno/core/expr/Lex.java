package com.torneno.core.expr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An expression split into its tokens by the {@link Lexer}.
 */
public class Lex implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String expression;
  private final TokenCollection tokens;

  public Lex(String expression, TokenCollection tokens) {
    this.expression = expression;
    this.tokens = tokens;
  }

  /**
   * The text that was lexed; null for a null expression.
   */
  public String getExpression() {
    return expression;
  }

  public TokenCollection getTokens() {
    return tokens;
  }

  /**
   * The names of a field path written in dot notation, such as {@code address.city}: the
   * identifiers of the path, in order.
   */
  public static List<String> getProperties(String field) {
    List<String> names = new ArrayList<>();
    // Unreadable text throws ExpressionRuntimeException, and a null field gives an empty list.
    // Path dots produce no tokens and literals and operators are skipped, so "ri!person.city"
    // gives [ri!person, city].
    for (TokenText tokenText : Lexer.lexWithoutEvo(field).getTokens()) {
      if (tokenText.getToken() instanceof Id) {
        names.add(((Id) tokenText.getToken()).getOriginalExpression());
      }
    }
    return names;
  }

  @Override
  public String toString() {
    return expression;
  }
}
