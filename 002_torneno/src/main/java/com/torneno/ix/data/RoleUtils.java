package com.torneno.ix.data;

import com.torneno.security.acl.RoleMap;
import com.torneno.security.acl.RoleMapEntry;
import com.torneno.type.refs.GroupRef;
import com.torneno.type.refs.GroupRefImpl;
import com.torneno.type.refs.UserRef;
import com.torneno.type.refs.UserRefImpl;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Turns the roles of the service API (users by username, groups by the engine's id or uuid) into
 * role maps, and back.
 */
public final class RoleUtils {
  private RoleUtils() {
  }

  /**
   * @return a role for each entry of the role map, with the usernames, uuids and ids of its users
   *         and groups
   */
  public static Set<com.torneno.suiteapi.common.Role> toRoleSet(RoleMap roleMap) {
    Set<com.torneno.suiteapi.common.Role> roles = Sets.newLinkedHashSet();
    // A null role map gives an empty set rather than failing.
    if (roleMap == null) {
      return roles;
    }
    for (RoleMapEntry entry : roleMap.getEntries()) {
      Set<String> usernames = Sets.newLinkedHashSet();
      for (UserRef user : entry.getUsers()) {
        // Null users and users without a username are dropped.
        if (user != null && user.getUsername() != null) {
          usernames.add(user.getUsername());
        }
      }
      Set<Long> groupIds = Sets.newLinkedHashSet();
      for (GroupRef group : entry.getGroups()) {
        // Only groups with an id go into the id set. Group uuids come separately from the entry.
        if (group != null && group.getId() != null) {
          groupIds.add(group.getId());
        }
      }
      roles.add(new com.torneno.suiteapi.common.Role(entry.getRole().getName(), usernames, groupIds,
          entry.getUserUuids(), entry.getGroupUuids()));
    }
    return roles;
  }

  /**
   * @return the role map with an entry for each role: its users by username and its groups by id
   *         and by uuid
   * @throws IllegalArgumentException if a role has a name that no role map role has
   */
  public static RoleMap toRoleMap(Collection<com.torneno.suiteapi.common.Role> roles) {
    RoleMap.Builder b = RoleMap.builder();
    if (roles == null) {
      return b.build();
    }
    for (com.torneno.suiteapi.common.Role role : roles) {
      // Roles are matched by name. An unknown name stops the whole conversion, and no partial map
      // is returned.
      com.torneno.security.acl.Role aclRole = com.torneno.security.acl.Role.getRoleByName(role.getName());
      if (aclRole == null) {
        throw new IllegalArgumentException("No role named " + role.getName());
      }
      List<UserRef> users = Lists.newArrayList();
      for (String username : role.getUsernames()) {
        users.add(new UserRefImpl(username));
      }
      List<GroupRef> groups = Lists.newArrayList();
      // A group given both by id and by uuid becomes two separate group references.
      for (Long groupId : role.getGroupIds()) {
        groups.add(new GroupRefImpl(groupId));
      }
      for (String groupUuid : role.getGroupUuids()) {
        // A reference by uuid alone, with a null id.
        groups.add(new GroupRefImpl(null, groupUuid));
      }
      // Called once per role with a one-element list.
      b.entries(Lists.newArrayList(new RoleMapEntry(aclRole, users, groups)));
    }
    return b.build();
  }
}
