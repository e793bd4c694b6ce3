/*
 * Keeps rows for the users of a relational data source, looks them up by username or id, and
 * checks what the caller may see. Each database method runs its DAO work through inTransaction,
 * which joins a transaction already open on the thread or else opens, commits or rolls back its
 * own. ensureUsersExist reads the stored rows, asks the engine as administrator for the profiles
 * of the missing users to get their uuids, then inserts the missing rows while holding a static
 * lock. ensureCanSeeUser skips the database and asks the engine as the caller instead.
 */
package com.torneno.security.user.service;

import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.rdbms.common.DataSourceManager;
import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.user.User;
import com.torneno.security.user.persistence.FollowerCfgDao;
import com.torneno.security.user.persistence.UserDao;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.type.refs.UserRef;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * The users of a relational data source (by default the primary database), for the caller that the
 * provider gives. The uuid of a new user's row is read from the engine.
 */
public class UserServiceImpl implements UserService {

  private final SecurityContextProvider scp;
  private final DataSourceManager manager;

  public UserServiceImpl(SecurityContextProvider scp) {
    // The one-argument form uses the primary database's manager from the data configuration.
    this(scp, ConfigurationFactory.getConfiguration(DataConfiguration.class).getPrimaryDataSourceManager());
  }

  public UserServiceImpl(SecurityContextProvider scp, DataSourceManager manager) {
    this.scp = scp;
    this.manager = manager;
  }

  @Override
  public UserRef getUserRef(final String username) {
    return inTransaction(() -> getDao().getByUsername(username));
  }

  @Override
  public Map<String, UserRef> ensureUsersExist(String... usernames) {
    // Duplicate usernames collapse in the set, so each user is looked up once; for example ("a",
    // "a", "b") becomes {"a", "b"}.
    return ensureUsersExist(new HashSet<String>(Arrays.asList(usernames)));
  }

  /**
   * Held while missing users are looked up and made, so that two threads making the same user
   * don't both insert its row.
   */
  private static final Object ENSURE_USERS_LOCK = new Object();

  @Override
  public Map<String, UserRef> ensureUsersExist(final Set<String> usernames) {
    // The lock is static, so calls from all instances of this class wait on it, whatever their
    // manager.
    synchronized (ENSURE_USERS_LOCK) {
      return inTransaction(() -> {
        UserDao dao = getDao();
        // The map is copied so that new rows can be added to it below.
        Map<String, UserRef> refs = new HashMap<String, UserRef>(dao.getByUsername(usernames));
        // toArray fixes one order so that missing[i] and profiles[i] refer to the same user; for
        // example, asking for {a, b, c} with only b stored gives missing a and c.
        String[] missing = Sets.difference(usernames, refs.keySet()).toArray(new String[0]);
        if (missing.length > 0) {
          // An unknown username makes getProfiles throw IllegalArgumentException, and
          // inTransaction rolls back if it began the transaction, so no row from this call is
          // kept.
          UserProfile[] profiles = getProfiles(missing);
          for (int i = 0; i < missing.length; i++) {
            User user = new User(missing[i]);
            user.setUuid(profiles[i].getUuid());
            dao.create(user);
            // The new User itself is returned as the reference to its row.
            refs.put(missing[i], user);
          }
        }
        return refs;
      });
    }
  }

  /**
   * The engine's profiles of the users, in the same order, read as the administrator.
   */
  private static UserProfile[] getProfiles(String[] usernames) {
    ServiceContext adminSc = ServiceContextFactory.getAdministratorServiceContext();
    try {
      return ServiceLocator.getUserProfileService(adminSc).getUsers(usernames);
    } catch (InvalidUserException e) {
      throw new IllegalArgumentException("The engine does not know all of the users " + Arrays.toString(usernames), e);
    }
  }

  @Override
  public void ensureCanSeeUser(String username) throws InsufficientPrivilegesException {
    String caller = scp.get().getName();
    // The lookup runs with the caller's own context, so the engine answers as the caller.
    ServiceContext callerSc = ServiceContextFactory.getServiceContext(caller);
    try {
      ServiceLocator.getUserProfileService(callerSc).getUser(username);
    } catch (InvalidUserException e) {
      // Any InvalidUserException from that lookup is reported as the caller lacking the privilege
      // to see the user.
      throw new InsufficientPrivilegesException("The user " + caller + " cannot see the user " + username, e);
    }
  }

  @Override
  public Set<UserRef> getFollowingList(final String username) {
    return inTransaction(() -> {
      Set<UserRef> followed = new LinkedHashSet<UserRef>();
      User user = getDao().getByUsername(username);
      // A username without a row gives an empty set.
      if (user != null) {
        followed.addAll(manager.getDao(FollowerCfgDao.class, scp).getFollowingList(user));
      }
      return followed;
    });
  }

  @Override
  public Map<Long, String> getUsernamesFromIds(final Set<Long> ids) {
    return inTransaction(() -> {
      Map<Long, String> usernames = new HashMap<Long, String>();
      // An empty id set skips the DAO call and gives an empty map.
      if (!ids.isEmpty()) {
        for (User user : getDao().get(ids)) {
          usernames.put(user.getId(), user.getUsername());
        }
      }
      return usernames;
    });
  }

  private UserDao getDao() {
    return manager.getDao(UserDao.class, scp);
  }

  /**
   * Runs the work in the transaction that is open on the thread, or in a new one.
   */
  private <T> T inTransaction(Supplier<T> work) {
    // The result tells whether this call opened the transaction; only then does it commit or roll
    // back, leaving an outer transaction to whoever opened it.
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
