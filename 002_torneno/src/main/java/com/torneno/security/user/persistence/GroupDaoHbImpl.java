package com.torneno.security.user.persistence;

import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoHbImpl;
import com.torneno.security.user.Group;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.criterion.Restrictions;

public class GroupDaoHbImpl extends GenericDaoHbImpl<Group, Long> implements GroupDao {

  public GroupDaoHbImpl(DaoContext daoContext) {
    super(daoContext);
  }

  @Override
  @SuppressWarnings("unchecked")
  public Map<String, Group> getByUuid(Set<String> uuids) {
    Map<String, Group> groups = new HashMap<String, Group>();
    if (uuids.isEmpty()) {
      return groups;
    }
    List<Group> found = getSession().createCriteria(getEntityName())
        .add(Restrictions.in("uuid", uuids))
        .list();
    for (Group group : found) {
      groups.put(group.getUuid(), group);
    }
    return groups;
  }
}
