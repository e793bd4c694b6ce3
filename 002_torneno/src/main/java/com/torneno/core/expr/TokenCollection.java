/*
 * Holds a fixed sequence of tokens. The constructor copies the list it is given, so changes the
 * caller makes to that list later are not seen here.
 */
package com.torneno.core.expr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The tokens of an expression, in the order in which they are written.
 */
public class TokenCollection implements Iterable<TokenText>, Serializable {
  private static final long serialVersionUID = 1L;

  private final List<TokenText> tokens;

  public TokenCollection(List<TokenText> tokens) {
    // Wrapping the copy in an unmodifiable list stops set, add, and removal through iterator().
    this.tokens = Collections.unmodifiableList(new ArrayList<TokenText>(tokens));
  }

  public int size() {
    return tokens.size();
  }

  public TokenText get(int index) {
    return tokens.get(index);
  }

  @Override
  public Iterator<TokenText> iterator() {
    return tokens.iterator();
  }

  @Override
  public String toString() {
    return tokens.toString();
  }
}
