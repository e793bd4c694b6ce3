package com.torneno.core.expr;

import java.io.Serializable;

/**
 * The source text of an expression token, kept for error messages, with the token read from it:
 * an {@link Id} for an identifier, a {@link com.torneno.core.expr.portable.Value} for a literal, a
 * String for an operator or a punctuation mark.
 */
public class TokenText implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String text;
  private final Object token;

  public TokenText(String text) {
    this(text, null);
  }

  public TokenText(String text, Object token) {
    this.text = text;
    this.token = token;
  }

  public String getText() {
    return text;
  }

  public Object getToken() {
    return token;
  }

  @Override
  public boolean equals(Object o) {
    // Only the source text counts: new TokenText("1") equals a token with text "1" holding an
    // integer value. Tokens of different kinds with the same text compare alike.
    return o instanceof TokenText && java.util.Objects.equals(text, ((TokenText) o).text);
  }

  @Override
  public int hashCode() {
    return text == null ? 0 : text.hashCode();
  }

  @Override
  public String toString() {
    return text;
  }
}
