package com.torneno.core.expr.portable;

/**
 * The settings with which values are read from their JSON form.
 */
public final class JsonConstants {
  private final boolean shortCircuitedJsonMapIsDictionary;

  /**
   * The builder is read once, here; later changes to the builder do not reach this instance.
   */
  public JsonConstants(JsonConstantsBuilder builder) {
    this.shortCircuitedJsonMapIsDictionary = builder.isShortCircuitedJsonMapIsDictionary();
  }

  /**
   * @return whether a plain JSON object read where a variant stands becomes a dictionary;
   *         otherwise it is refused
   */
  public boolean isShortCircuitedJsonMapIsDictionary() {
    return shortCircuitedJsonMapIsDictionary;
  }
}
