package com.torneno.core.data;

import com.torneno.core.expr.portable.Type;

/**
 * A field of a record map: the key under which its value is stored, the key under which it is
 * shown, and its type.
 */
public class RecordMapKeyData {
  private final String storageKey;
  private final String displayKey;
  private final Type type;

  public RecordMapKeyData(String storageKey, String displayKey, Type type) {
    this.storageKey = storageKey;
    this.displayKey = displayKey;
    this.type = type;
  }

  public String getStorageKey() {
    return storageKey;
  }

  public String getDisplayKey() {
    return displayKey;
  }

  public Type getType() {
    return type;
  }

  @Override
  public String toString() {
    // For example, a field with display key Name and storage key k1 prints as "Name(k1):" followed
    // by its type.
    return displayKey + "(" + storageKey + "):" + type;
  }
}
