package com.torneno.content;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ids of content items by their UUIDs, as the content engine gave them. A UUID is looked up
 * once it has an id; a UUID without a content item is asked for again each time.
 */
public final class IdByUuidCache {

  /**
   * Shared by all callers and threads. Entries are never removed, so a UUID keeps the first id
   * found for it for the life of the class.
   */
  private static final Map<String, Long> IDS = new ConcurrentHashMap<>();

  private IdByUuidCache() {
  }

  /**
   * @return the id of the content item of the UUID, or null if there is none
   */
  public static Long getIdByUuidFromCache(ContentService cs, String uuid) {
    // A null uuid throws NullPointerException here, since ConcurrentHashMap refuses null keys.
    Long id = IDS.get(uuid);
    if (id == null) {
      id = cs.getIdByUuid(uuid);
      if (id != null) {
        // Only found ids are stored. ConcurrentHashMap refuses null values, and an absent item is
        // asked for again next time.
        IDS.put(uuid, id);
      }
    }
    return id;
  }

  /**
   * @return the id of the content item of the UUID, or null if there is none
   */
  public static Long getIdByUuidFromCache(ServiceContext sc, String uuid) {
    Long id = IDS.get(uuid);
    // Looks in the map first, so the content service is fetched only on a miss.
    return id != null ? id : getIdByUuidFromCache(ServiceLocator.getContentService(sc), uuid);
  }
}
