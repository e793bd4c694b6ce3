package com.torneno.core.expr.portable;

/**
 * Collects the settings of a {@link JsonConstants}.
 */
public class JsonConstantsBuilder {
  /**
   * Left false unless set, so by default a plain JSON object where a variant stands is refused.
   */
  private boolean shortCircuitedJsonMapIsDictionary;

  /**
   * Whether a JSON object that stands where a variant is read, and that is not in the typed
   * variant form, is read as a dictionary of its entries.
   */
  public JsonConstantsBuilder setShortCircuitedJsonMapIsDictionary(boolean shortCircuitedJsonMapIsDictionary) {
    this.shortCircuitedJsonMapIsDictionary = shortCircuitedJsonMapIsDictionary;
    // Returns the builder itself so settings can be chained.
    return this;
  }

  boolean isShortCircuitedJsonMapIsDictionary() {
    return shortCircuitedJsonMapIsDictionary;
  }
}
