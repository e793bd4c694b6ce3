package com.torneno.common.persistence.data;

import com.torneno.core.expr.portable.Type;

import java.util.Map;

public interface UuidIdConverter {
  /**
   * Retrieves the UUIDs corresponding to the passed long ids 
   * @param id the IDs for which we want to find the identifier UUID of each object
   * @return Map of UUIDs for each object, keyed by -1 if the id cannot be found
   */
  Map<Long, String> getUuidFromLongId(Map<Long, Type> id);

  /**
   * Retrieves the IDs corresponding to the passed UUIDs
   * @param uuids the UUIDs for which we want to find the identifier long of each object
   * @return Map of IDs for each UUID, -1 if cannot be found.
   */
  Map<String, Long> getLongIdFromUuid(Map<String, Type> uuids);
}
