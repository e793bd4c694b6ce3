package com.torneno.record.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ids of the definitions of the record types whose data is replicated from a table, by the
 * table's name. A bean of the root context.
 */
public class TableNameToReplicatedRecordTypeDefinitionIdCache {

  /**
   * Because this is a concurrent map, clear may run while other threads use it; null keys and
   * values are refused.
   */
  private final Map<String, Long> ids = new ConcurrentHashMap<>();

  /**
   * Forgets all tables, as when the data stores change.
   */
  public void clear() {
    ids.clear();
  }
}
