package com.torneno.core.expr;

import java.io.Serializable;

/**
 * The source text of an expression token, kept for error messages.
 */
public class TokenText implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String text;

  public TokenText(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  @Override
  public boolean equals(Object o) {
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
