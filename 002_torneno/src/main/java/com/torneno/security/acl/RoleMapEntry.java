package com.torneno.security.acl;

import com.torneno.type.refs.GroupRef;
import com.torneno.type.refs.UserRef;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlType;

/**
 * The users and groups of one role of a role map (table rm_entry, with rm_entry_users and
 * rm_entry_groups). As stored, its users and groups are rows of the primary database
 * ({@link com.torneno.security.user.User}, {@link com.torneno.security.user.Group}); as the
 * engine knows them, a user's id is its username and a group's id is the engine's id.
 */
@XmlType(namespace = "http://www.appian.com/ae/types/2009")
public class RoleMapEntry implements Serializable {
  private static final long serialVersionUID = 1L;

  private Long id;
  private Role role;
  /**
   * Insertion-ordered sets, so a user or group given twice is kept once.
   */
  private Set<UserRef> users = new LinkedHashSet<UserRef>();
  private Set<GroupRef> groups = new LinkedHashSet<GroupRef>();

  /**
   * For Hibernate and JAXB, which fill in the fields afterwards.
   */
  protected RoleMapEntry() {
  }

  /**
   * @param users the users in the role, or null for none
   * @param groups the groups in the role, or null for none
   */
  public RoleMapEntry(Role role, Collection<? extends UserRef> users, Collection<? extends GroupRef> groups) {
    this.role = role;
    // The given collections are copied, so later changes to them do not reach this entry.
    if (users != null) {
      this.users.addAll(users);
    }
    if (groups != null) {
      this.groups.addAll(groups);
    }
  }

  public Long getId() {
    return id;
  }

  public Role getRole() {
    return role;
  }

  public void setRole(Role role) {
    this.role = role;
  }

  public Set<UserRef> getUsers() {
    // The live set, not a copy: RoleMap.Builder adds to it directly.
    return users;
  }

  public Set<GroupRef> getGroups() {
    return groups;
  }

  /**
   * The ids of the users: database ids as stored, usernames as the engine knows them.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public Set<Long> getUserIds() {
    Set ids = new LinkedHashSet();
    for (UserRef user : users) {
      ids.add(user == null ? null : user.getId());
    }
    return ids;
  }

  public Set<Long> getGroupIds() {
    Set<Long> ids = new LinkedHashSet<Long>();
    for (GroupRef group : groups) {
      // A null group gives a null id.
      ids.add(group == null ? null : group.getId());
    }
    return ids;
  }

  public Set<String> getUserUuids() {
    Set<String> uuids = new LinkedHashSet<String>();
    for (UserRef user : users) {
      // Users without a uuid are left out, so the result can be smaller than getUsers().
      if (user != null && user.getUuid() != null) {
        uuids.add(user.getUuid());
      }
    }
    return uuids;
  }

  public Set<String> getGroupUuids() {
    Set<String> uuids = new LinkedHashSet<String>();
    for (GroupRef group : groups) {
      if (group != null && group.getUuid() != null) {
        uuids.add(group.getUuid());
      }
    }
    return uuids;
  }

  /**
   * Whether the user (by username) or one of the groups (by the engine's id) is in the role; for an
   * entry as the engine knows it.
   */
  public boolean hasPermissionInRole(String username, Set<Long> groupIds) {
    for (UserRef user : users) {
      // A null username matches no one. Users are compared by username, groups by id.
      if (user != null && username != null && username.equals(user.getUsername())) {
        return true;
      }
    }
    for (GroupRef group : groups) {
      // groupIds must not be null whenever the entry has groups.
      if (group != null && groupIds.contains(group.getId())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public String toString() {
    return "RoleMapEntry[role=" + role + ", users=" + users + ", groups=" + groups + "]";
  }
}
