package com.torneno.object.query.converter;

import com.torneno.ix.Type;
import com.torneno.ix.binding.BinderFacade;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserService;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Converts users (by username) and groups (by id) to their UUIDs and back, as the user and group
 * services know them. The lookups run as the administrator, so that every user and group resolves
 * whoever asks. Users and groups that are not found are left out of the results.
 */
public class UserGroupConverterToUuid {

  /**
   * @return the username of each user with one of the UUIDs, by UUID
   */
  public Map<String, String> getUserNamesFromUuids(Set<String> uuids) {
    // A LinkedHashMap keeps the order in which the user service returns the users.
    Map<String, String> usernames = new LinkedHashMap<>();
    for (User user : getUsers(uuids, true)) {
      usernames.put(user.getUuid(), user.getUsername());
    }
    return usernames;
  }

  /**
   * @return the UUID of each user with one of the usernames, by username
   */
  public Map<String, String> getUserUuidsFromUserNames(Set<String> userNames) {
    Map<String, String> uuids = new LinkedHashMap<>();
    for (User user : getUsers(userNames, false)) {
      uuids.put(user.getUsername(), user.getUuid());
    }
    return uuids;
  }

  /**
   * @return the UUID of each group that has one of the UUIDs, by group id
   */
  public Map<Long, String> getGroupIdsFromUuids(Set<String> uuids) {
    Map<Long, String> groups = new LinkedHashMap<>();
    // The binder maps uuid to id, and this turns it around to id to uuid. Uuids with no group are
    // absent from the binder's map, so they are left out.
    binder().getBindingsForUuids(Type.GROUP, uuids).forEach((uuid, id) -> groups.put(id, uuid));
    return groups;
  }

  /**
   * @return the UUID of each group with one of the ids, by group id
   */
  public Map<Long, String> getGroupUuidsFromIds(Set<Long> groupIds) {
    // This returns the binder's map as it is. Ids with no group are left out.
    return binder().getBindingsForIds(Type.GROUP, groupIds);
  }

  /**
   * byUuid picks the lookup: true looks up by uuid, false by username.
   */
  private static User[] getUsers(Set<String> keys, boolean byUuid) {
    // An empty set returns at once, with no service call.
    if (keys.isEmpty()) {
      return new User[0];
    }
    String[] k = keys.toArray(new String[0]);
    try {
      UserService us = ServiceLocator.getUserService(adminContext());
      User[] users = byUuid ? us.getUsersByUuid(k) : us.getUsers(k);
      // A null array or null entries count as users not found, and they are dropped rather than
      // passed on.
      return users == null ? new User[0] : Arrays.stream(users).filter(Objects::nonNull).toArray(User[]::new);
    } catch (InvalidUserException e) {
      // The checked service exception becomes unchecked and names the keys that were asked for.
      throw new IllegalArgumentException("Users not found: " + keys, e);
    }
  }

  private static BinderFacade binder() {
    return new BinderFacade(adminContext());
  }

  private static ServiceContext adminContext() {
    return ServiceLocator.getAdministratorServiceContext();
  }
}
