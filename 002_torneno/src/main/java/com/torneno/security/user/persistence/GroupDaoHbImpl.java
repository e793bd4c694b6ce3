/*
 * Looks groups of the primary database up by uuid and returns them keyed by their own uuid.
 */
package com.torneno.security.user.persistence;

import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoHbImpl;
import com.torneno.security.user.Group;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GroupDaoHbImpl extends GenericDaoHbImpl<Group, Long> implements GroupDao {

  public GroupDaoHbImpl(DaoContext daoContext) {
    super(daoContext);
  }

  @Override
  public Map<String, Group> getGroupsByUuid(Set<String> uuids) {
    Map<String, Group> groups = new HashMap<String, Group>();
    // An empty set returns an empty map without calling getByUuid.
    if (uuids.isEmpty()) {
      return groups;
    }
    for (Group group : getByUuid(uuids)) {
      // The key is the stored uuid, so uuids with no group have no entry.
      groups.put(group.getUuid(), group);
    }
    return groups;
  }
}
