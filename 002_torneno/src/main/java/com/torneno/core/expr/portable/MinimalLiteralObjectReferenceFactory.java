package com.torneno.core.expr.portable;

import com.torneno.core.data.LiteralStorageTypeFactory;

/**
 * Makes the literal references to design objects in expressions, with the given storage type factory (may be null).
 */
public class MinimalLiteralObjectReferenceFactory {
  /**
   * Kept as given, null included; nothing in this class reads it.
   */
  private final LiteralStorageTypeFactory literalStorageTypeFactory;

  public MinimalLiteralObjectReferenceFactory(LiteralStorageTypeFactory literalStorageTypeFactory) {
    this.literalStorageTypeFactory = literalStorageTypeFactory;
  }
}
