package com.torneno.core.data;

import com.torneno.core.expr.portable.Value;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The storage of a record of a record type: its field values keyed by the fields' storage keys,
 * in order, and the uuid of the record type that gives the keys their meaning.
 */
public class RecordMap implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String recordTypeUuid;
  private final Map<String, Value> entries;

  public RecordMap(String recordTypeUuid, Map<String, Value> entries) {
    this.recordTypeUuid = recordTypeUuid;
    // Copies the entries, so later changes to the caller's map do not reach this record. The map's
    // order is kept, and the copy cannot be changed.
    this.entries = Collections.unmodifiableMap(new LinkedHashMap<>(entries));
  }

  public String getRecordTypeUuid() {
    return recordTypeUuid;
  }

  /**
   * @return the field values by storage key, in field order
   */
  public Set<Map.Entry<String, Value>> entrySet() {
    return entries.entrySet();
  }
}
