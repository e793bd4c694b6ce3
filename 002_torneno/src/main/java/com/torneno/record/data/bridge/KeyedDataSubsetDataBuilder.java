package com.torneno.record.data.bridge;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds each row as a typed value of one type whose value maps the fields' keys, as text typed
 * values, to the fields' values, in the order the fields are added.
 */
abstract class KeyedDataSubsetDataBuilder implements DataSubsetDataBuilder {

  private final Long rowType;

  KeyedDataSubsetDataBuilder(Long rowType) {
    this.rowType = rowType;
  }

  @Override
  public RowBuilder rowBuilder() {
    // Each row builder has its own map, so rows never share fields.
    final Map<TypedValue, TypedValue> fields = new LinkedHashMap<>();
    return new RowBuilder() {
      @Override
      public boolean put(String key, TypedValue value) {
        // Duplicates are found by the wrapped key, so TypedValue equality decides what counts as
        // the same key.
        TypedValue k = new TypedValue(AppianTypeLong.STRING, key);
        if (fields.containsKey(k)) {
          return false;
        }
        fields.put(k, value);
        return true;
      }

      @Override
      public TypedValue build() {
        return new TypedValue(rowType, fields);
      }
    };
  }
}
