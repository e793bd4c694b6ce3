package com.torneno.security.user.service;

import com.torneno.type.refs.GroupRef;

import java.util.Map;
import java.util.Set;

/**
 * The groups of the primary database: each stored object refers to a group by the id of the
 * group's row, which is made the first time the group is needed.
 */
public interface GroupService {

  /**
   * The references to the rows of the groups with the uuids (database id and uuid); groups
   * without a row are left out.
   */
  Set<GroupRef> getGroupRefs(Set<String> uuids);

  /**
   * Makes a row for each of the groups that has none.
   *
   * @return the references to the groups' rows, by uuid
   */
  Map<String, GroupRef> ensureGroupsExist(Set<String> uuids);

  /**
   * Same as the set form; repeated uuids collapse into one entry.
   */
  Map<String, GroupRef> ensureGroupsExist(String... uuids);

  /**
   * The uuids of the groups with the database ids, by id; ids without a row are left out.
   */
  Map<Long, String> getUuidsFromIds(Set<Long> ids);
}
