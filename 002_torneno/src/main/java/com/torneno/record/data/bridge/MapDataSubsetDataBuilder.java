package com.torneno.record.data.bridge;

import com.torneno.type.AppianTypeLong;

/**
 * Builds each row as a map.
 */
public class MapDataSubsetDataBuilder extends KeyedDataSubsetDataBuilder {

  public MapDataSubsetDataBuilder() {
    // Only the row type differs from DictionaryDataSubsetDataBuilder. The parent handles keys and
    // their order.
    super(AppianTypeLong.MAP);
  }
}
