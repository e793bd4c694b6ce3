package com.torneno.core.data;

import java.util.LinkedHashMap;

/**
 * The map form of a dictionary or map value that carries hidden attributes besides its entries.
 *
 * @param <K> the keys
 * @param <V> the values
 */
public class LinkedHashMapWithAttributes<K, V> extends LinkedHashMap<K, V> {
  /**
   * Kept at 1 so serialized forms stay readable; changing it breaks them.
   */
  private static final long serialVersionUID = 1L;

  private final ImmutableDictionary hiddenAttributes;

  public LinkedHashMapWithAttributes(ImmutableDictionary hiddenAttributes) {
    // The attributes are not part of equals or hashCode: two maps with the same entries are equal.
    this.hiddenAttributes = hiddenAttributes;
  }

  public ImmutableDictionary getHiddenAttributes() {
    return hiddenAttributes;
  }
}
