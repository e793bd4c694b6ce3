package com.torneno.security.user.persistence;

import com.torneno.common.persistence.GenericDao;
import com.torneno.security.user.Group;

import java.util.Map;
import java.util.Set;

/**
 * Stores and loads the groups of the primary database.
 */
public interface GroupDao extends GenericDao<Group, Long> {

  /**
   * The groups with the uuids, by uuid; uuids without a group are left out.
   */
  Map<String, Group> getGroupsByUuid(Set<String> uuids);
}
