/*
 * Looks up and creates the group rows of a relational data source. Each public method runs its
 * work through inTransaction, which either joins a transaction already open on the thread or opens
 * its own. When it opens its own, it commits it, or rolls it back on a runtime exception. The DAO
 * is fetched again on each use, for the caller given by the security context provider.
 */
package com.torneno.security.user.service;

import com.torneno.rdbms.common.DataSourceManager;
import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.user.Group;
import com.torneno.security.user.persistence.GroupDao;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.type.refs.GroupRef;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * The groups of a relational data source (by default the primary database), for the caller that
 * the provider gives.
 */
public class GroupServiceImpl implements GroupService {

  private final SecurityContextProvider scp;
  private final DataSourceManager manager;

  public GroupServiceImpl(SecurityContextProvider scp) {
    // Without a given manager, the primary data source manager of the data configuration is used.
    this(scp, ConfigurationFactory.getConfiguration(DataConfiguration.class).getPrimaryDataSourceManager());
  }

  public GroupServiceImpl(SecurityContextProvider scp, DataSourceManager manager) {
    this.scp = scp;
    this.manager = manager;
  }

  @Override
  public Set<GroupRef> getGroupRefs(final Set<String> uuids) {
    return inTransaction(() -> new HashSet<GroupRef>(getDao().getGroupsByUuid(uuids).values()));
  }

  @Override
  public Map<String, GroupRef> ensureGroupsExist(String... uuids) {
    // Duplicate uuids collapse in the set, so ensureGroupsExist("a", "a") handles "a" once.
    return ensureGroupsExist(new HashSet<String>(Arrays.asList(uuids)));
  }

  @Override
  public Map<String, GroupRef> ensureGroupsExist(final Set<String> uuids) {
    return inTransaction(() -> {
      GroupDao dao = getDao();
      Map<String, GroupRef> refs = new HashMap<String, GroupRef>(dao.getGroupsByUuid(uuids));
      for (String uuid : uuids) {
        // Example: with uuids {a, b} and only a stored, a keeps its loaded row. b gets a new Group
        // with a null id, which is passed to the DAO's create and added, so every uuid ends up
        // with an entry.
        if (!refs.containsKey(uuid)) {
          Group group = new Group(null, uuid);
          dao.create(group);
          refs.put(uuid, group);
        }
      }
      return refs;
    });
  }

  @Override
  public Map<Long, String> getUuidsFromIds(final Set<Long> ids) {
    return inTransaction(() -> {
      Map<Long, String> uuids = new HashMap<Long, String>();
      // Empty ids skip the DAO and give an empty map.
      if (!ids.isEmpty()) {
        for (Group group : getDao().get(ids)) {
          uuids.put(group.getId(), group.getUuid());
        }
      }
      return uuids;
    });
  }

  private GroupDao getDao() {
    return manager.getDao(GroupDao.class, scp);
  }

  /**
   * Runs the work in the transaction that is open on the thread, or in a new one.
   */
  private <T> T inTransaction(Supplier<T> work) {
    boolean began = manager.beginTransaction();
    try {
      T result = work.get();
      // Only the call that began the transaction ends it, so an outer transaction is committed or
      // rolled back once, by its owner.
      if (began) {
        manager.commitTransaction();
      }
      return result;
    } catch (RuntimeException e) {
      if (began) {
        manager.rollbackTransaction();
      }
      throw e;
    }
  }
}
