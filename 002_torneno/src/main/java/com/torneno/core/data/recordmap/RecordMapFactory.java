package com.torneno.core.data.recordmap;

import com.torneno.core.data.RecordMap;
import com.torneno.core.expr.portable.Value;

import java.util.Map;

/**
 * Makes the record maps of the records of record types. A bean of the root context.
 */
public class RecordMapFactory {

  /**
   * @param fields the field values by the fields' storage keys, in field order
   * @return the record map of a record of the record type
   */
  public RecordMap create(String recordTypeUuid, Map<String, Value> fields) {
    // The record map copies the fields, so later changes to the given map do not reach it.
    return new RecordMap(recordTypeUuid, fields);
  }
}
