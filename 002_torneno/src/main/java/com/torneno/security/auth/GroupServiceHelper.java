package com.torneno.security.auth;

/**
 * Looks up groups of the groups engine.
 */
public interface GroupServiceHelper {

  /**
   * The ids of the groups with the given uuids, in the same order; null for a uuid that names no
   * group.
   */
  Long[] getGroupIds(String[] groupUuids);
}
