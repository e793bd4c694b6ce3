package com.torneno.record.sources.systemconnector;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The fields of the source tables of records, by the table's URN. A bean of the root context.
 */
public class SourceTableUrnToSourceFieldsCache {

  /**
   * Because this is a concurrent map, clear may run alongside other threads; null keys and values
   * are refused.
   */
  private final Map<String, List<String>> fields = new ConcurrentHashMap<>();

  /**
   * Forgets all tables, as when the data stores change.
   */
  public void clear() {
    fields.clear();
  }
}
