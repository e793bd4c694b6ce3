package com.torneno.security.user.service;

import com.torneno.ix.Type;
import com.torneno.ix.binding.BinderFacade;
import com.torneno.rdbms.common.DataSourceManager;
import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.security.acl.RoleMap;
import com.torneno.security.acl.RoleMapEntry;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.user.Group;
import com.torneno.security.user.User;
import com.torneno.security.user.persistence.GroupDao;
import com.torneno.security.user.persistence.UserDao;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.type.refs.GroupRef;
import com.torneno.type.refs.GroupRefImpl;
import com.torneno.type.refs.UserRef;
import com.torneno.type.refs.UserRefImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Turns role maps between the two forms of their users and groups: as the engine (K) knows them, a
 * user by its username and a group by the engine's id (and uuid), and as the primary database
 * stores them, each by the id of its row. Rows for users and groups that have none yet are made on
 * the way to the database.
 */
public class KdbRdbmsIdBinder {

  private final SecurityContextProvider scp;
  private final DataSourceManager manager;

  public KdbRdbmsIdBinder(SecurityContextProvider scp) {
    this.scp = scp;
    // Read once, so the binder keeps the primary data source manager it found when it was made.
    this.manager = ConfigurationFactory.getConfiguration(DataConfiguration.class).getPrimaryDataSourceManager();
  }

  /**
   * The role map with the rows of its users and groups; null for null.
   */
  public RoleMap bindRoleMapFromKToRdbms(RoleMap kRm) {
    if (kRm == null) {
      return null;
    }
    // Sets, so a user or group that appears in many entries is looked up and made only once.
    Set<String> usernames = new HashSet<String>();
    for (UserRef user : kRm.getUsers()) {
      usernames.add(user.getUsername());
    }
    // Only groups that the engine gave without a uuid need the binder to find their uuid by id.
    Set<Long> groupIdsWithoutUuid = new HashSet<Long>();
    for (GroupRef group : kRm.getGroups()) {
      if (group.getUuid() == null || group.getUuid().isEmpty()) {
        groupIdsWithoutUuid.add(group.getId());
      }
    }
    // When every group already has a uuid, the engine is not called.
    Map<Long, String> uuidsByGroupId = groupIdsWithoutUuid.isEmpty() ? new HashMap<Long, String>()
        : getBinderFacade().getBindingsForIds(Type.GROUP, groupIdsWithoutUuid);
    Set<String> groupUuids = new HashSet<String>(uuidsByGroupId.values());
    for (GroupRef group : kRm.getGroups()) {
      if (group.getUuid() != null && !group.getUuid().isEmpty()) {
        groupUuids.add(group.getUuid());
      }
    }

    // Rows are made here, before the map is built, so every user and group in the entries below
    // has one.
    Map<String, UserRef> rdbmsUsers = new UserServiceImpl(scp, manager).ensureUsersExist(usernames);
    Map<String, GroupRef> rdbmsGroups = new GroupServiceImpl(scp, manager).ensureGroupsExist(groupUuids);

    RoleMap.Builder b = RoleMap.builder();
    for (RoleMapEntry entry : kRm.getEntries()) {
      // Keeps the role; the users and groups are filled in with row references below.
      RoleMapEntry rdbmsEntry = new RoleMapEntry(entry.getRole(), null, null);
      for (UserRef user : entry.getUsers()) {
        rdbmsEntry.getUsers().add(rdbmsUsers.get(user.getUsername()));
      }
      for (GroupRef group : entry.getGroups()) {
        // The uuid is chosen the same way it was collected above, so it is one of the keys passed
        // to ensureGroupsExist.
        String uuid = group.getUuid() == null || group.getUuid().isEmpty() ? uuidsByGroupId.get(group.getId()) : group.getUuid();
        rdbmsEntry.getGroups().add(rdbmsGroups.get(uuid));
      }
      b.entries(Collections.singleton(rdbmsEntry));
    }
    return b.build();
  }

  /**
   * The role map with its users by username and its groups by the engine's id; null for null.
   */
  public RoleMap bindRoleMapFromRdbmsToK(RoleMap rdbmsRm) {
    if (rdbmsRm == null) {
      return null;
    }
    // One lookup for all users and one for all groups, not one per entry.
    Map<Long, UserRef> kUsers = getKUsers(rdbmsRm.getUsers());
    Map<Long, GroupRef> kGroups = fromRdbmsGroupRefToK(rdbmsRm.getGroups());
    RoleMap.Builder b = RoleMap.builder();
    for (RoleMapEntry entry : rdbmsRm.getEntries()) {
      RoleMapEntry kEntry = new RoleMapEntry(entry.getRole(), null, null);
      for (UserRef user : entry.getUsers()) {
        kEntry.getUsers().add(kUsers.get(user.getId()));
      }
      for (GroupRef group : entry.getGroups()) {
        kEntry.getGroups().add(kGroups.get(group.getId()));
      }
      b.entries(Collections.singleton(kEntry));
    }
    return b.build();
  }

  /**
   * The groups as the engine knows them (engine id and uuid), by the ids of their rows.
   */
  public Map<Long, GroupRef> fromRdbmsGroupRefToK(Set<GroupRef> rdbmsGroups) {
    final Set<Long> ids = new HashSet<Long>();
    for (GroupRef group : rdbmsGroups) {
      ids.add(group.getId());
    }
    // An empty set of ids skips the query, but the transaction is still begun and ended.
    Map<Long, String> uuidsById = inTransaction(() -> {
      Map<Long, String> uuids = new LinkedHashMap<Long, String>();
      if (!ids.isEmpty()) {
        for (Group group : manager.getDao(GroupDao.class, scp).get(ids)) {
          uuids.put(group.getId(), group.getUuid());
        }
      }
      return uuids;
    });
    // The binder gives engine ids by uuid; a uuid that has no binding gets a null engine id in its
    // GroupRefImpl.
    Map<String, Long> engineIdsByUuid = uuidsById.isEmpty() ? new HashMap<String, Long>()
        : getBinderFacade().getBindingsForUuids(Type.GROUP, uuidsById.values());
    // Linked, so the groups keep the order in which the DAO returned them.
    Map<Long, GroupRef> kGroups = new LinkedHashMap<Long, GroupRef>();
    for (Map.Entry<Long, String> idAndUuid : uuidsById.entrySet()) {
      kGroups.put(idAndUuid.getKey(), new GroupRefImpl(engineIdsByUuid.get(idAndUuid.getValue()), idAndUuid.getValue()));
    }
    return kGroups;
  }

  /**
   * The users as the engine knows them (username and uuid), by the ids of their rows.
   */
  private Map<Long, UserRef> getKUsers(Set<UserRef> rdbmsUsers) {
    final Set<Long> ids = new HashSet<Long>();
    for (UserRef user : rdbmsUsers) {
      // The DAO takes row ids as Long; a reference whose id is of another type fails this cast.
      ids.add((Long) user.getId());
    }
    return inTransaction(() -> {
      Map<Long, UserRef> kUsers = new HashMap<Long, UserRef>();
      if (!ids.isEmpty()) {
        for (User user : manager.getDao(UserDao.class, scp).get(ids)) {
          kUsers.put(user.getId(), new UserRefImpl(user.getUsername(), user.getUuid()));
        }
      }
      return kUsers;
    });
  }

  /**
   * A new facade on each call, made with the administrator's service context.
   */
  private static BinderFacade getBinderFacade() {
    return new BinderFacade(ServiceContextFactory.getAdministratorServiceContext());
  }

  /**
   * Runs the work in the transaction that is open on the thread, or in a new one.
   */
  private <T> T inTransaction(Supplier<T> work) {
    // began is true only when this call opened the transaction. Inside one that is already open,
    // the work joins it, and its owner commits or rolls back.
    boolean began = manager.beginTransaction();
    try {
      T result = work.get();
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
