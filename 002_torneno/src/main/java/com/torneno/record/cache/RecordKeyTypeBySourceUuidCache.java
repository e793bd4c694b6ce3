package com.torneno.record.cache;

import com.torneno.cache.Cache;

/**
 * The type of the key of the records whose source is a data store entity, by the entity's UUID.
 */
public interface RecordKeyTypeBySourceUuidCache {

  /**
   * Forgets the key type of the records of one source.
   */
  void remove(String sourceUuid);

  /**
   * Forgets the key types of all sources.
   */
  void clear();

  /**
   * Keeps the key types in a shared cache.
   */
  class RecordKeyTypeBySourceUuidCacheImpl implements RecordKeyTypeBySourceUuidCache {
    private final Cache<String, Long> cache;

    /**
     * The shared cache comes in raw and is taken as mapping source UUIDs to key types. Because the
     * cast is unchecked, a wrong entry type shows up only when read.
     */
    @SuppressWarnings("unchecked")
    public RecordKeyTypeBySourceUuidCacheImpl(@SuppressWarnings("rawtypes") Cache cache) {
      this.cache = cache;
    }

    @Override
    public void remove(String sourceUuid) {
      cache.remove(sourceUuid);
    }

    @Override
    public void clear() {
      cache.clear();
    }
  }
}
