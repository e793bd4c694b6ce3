/*
 * Builds each result row as a record map of one record type. Every row builder collects its fields
 * in an insertion-ordered map of portable values. build() then hands that map, with the record
 * type's uuid, to the record map factory and wraps the result as a typed value.
 */
package com.torneno.record.data.bridge;

import com.torneno.core.API;
import com.torneno.core.data.recordmap.RecordMapFactory;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.type.CoreTypeLong;
import com.torneno.suiteapi.type.TypedValue;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds each row as a record map of a record type, keyed by the fields' keys in the order the
 * fields are added.
 */
public class RecordMapDataSubsetDataBuilder implements DataSubsetDataBuilder {

  private final String recordTypeUuid;
  private final RecordMapFactory recordMapFactory;

  public RecordMapDataSubsetDataBuilder(String recordTypeUuid, RecordMapFactory recordMapFactory) {
    this.recordTypeUuid = recordTypeUuid;
    this.recordMapFactory = recordMapFactory;
  }

  @Override
  public RowBuilder rowBuilder() {
    // Each call gets its own map, so rows built in turn share no fields.
    final Map<String, Value> fields = new LinkedHashMap<>();
    return new RowBuilder() {
      @Override
      public boolean put(String key, TypedValue value) {
        if (fields.containsKey(key)) {
          return false;
        }
        // Each typed value is converted to a portable Value when it is added, because the map
        // handed to the factory holds Values.
        fields.put(key, API.typedValueToValue(value));
        return true;
      }

      @Override
      public TypedValue build() {
        return new TypedValue(CoreTypeLong.RECORD_MAP, recordMapFactory.create(recordTypeUuid, fields));
      }
    };
  }
}
