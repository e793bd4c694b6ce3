package com.torneno.security.user.persistence;

import com.torneno.common.persistence.GenericDao;
import com.torneno.security.user.GroupLandingPage;

import java.util.List;
import java.util.Set;

/**
 * Stores and loads the start pages of the groups.
 */
public interface GroupLandingPageDao extends GenericDao<GroupLandingPage, Long> {

  /**
   * The start pages of the groups (by the engine's group ids), in the order in which they apply.
   */
  List<GroupLandingPage> getForGroups(Set<Long> groupIds);
}
