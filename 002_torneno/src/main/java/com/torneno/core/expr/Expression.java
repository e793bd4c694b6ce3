package com.torneno.core.expr;

import java.io.Serializable;

/**
 * An expression in the form in which it is stored (the text of the expression language).
 */
public final class Expression implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String storedForm;

  private Expression(String storedForm) {
    this.storedForm = storedForm;
  }

  /**
   * @param storedForm the expression as it is stored
   */
  public static Expression fromStoredForm(String storedForm) {
    // The text is neither parsed nor checked. Null or unreadable text is kept as given, and
    // toString returns it unchanged.
    return new Expression(storedForm);
  }

  public String getStoredForm() {
    return storedForm;
  }

  @Override
  public String toString() {
    return storedForm;
  }
}
