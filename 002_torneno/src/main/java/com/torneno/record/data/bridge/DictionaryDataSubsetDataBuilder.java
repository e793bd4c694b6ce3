package com.torneno.record.data.bridge;

import com.torneno.type.AppianTypeLong;

/**
 * Builds each row as a dictionary.
 */
public class DictionaryDataSubsetDataBuilder extends KeyedDataSubsetDataBuilder {

  public DictionaryDataSubsetDataBuilder() {
    // Only the row type differs from MapDataSubsetDataBuilder. The parent handles keys and their
    // order.
    super(AppianTypeLong.DICTIONARY);
  }
}
