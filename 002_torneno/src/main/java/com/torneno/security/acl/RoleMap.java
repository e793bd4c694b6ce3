package com.torneno.security.acl;

import com.torneno.type.refs.GroupRef;
import com.torneno.type.refs.UserOrGroup;
import com.torneno.type.refs.UserRef;
import com.google.common.base.Equivalence;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Who may do what with an object: for each role, the users and groups in it (one
 * {@link RoleMapEntry} a role). Built with {@link #builder()}; the entries are those given to the
 * builder where they needed no change.
 */
public class RoleMap implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Insertion-ordered as built, and getEntries, toString and the Lucene bridge follow that order.
   */
  private final Map<Role, RoleMapEntry> entriesByRole;

  private RoleMap(Map<Role, RoleMapEntry> entriesByRole) {
    // The map is kept, not copied. build() passes in a fresh copy, so roles that the builder adds
    // later do not show up here.
    this.entriesByRole = entriesByRole;
  }

  // For Hibernate, which stores a role map as a component and sets its entries by field.
  private RoleMap() {
    this(new LinkedHashMap<Role, RoleMapEntry>());
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * A builder that starts with the entries of the role map, or with none if it is null.
   */
  public static Builder builder(RoleMap roleMap) {
    return new Builder().from(roleMap);
  }

  public Collection<RoleMapEntry> getEntries() {
    // This is a read-only view, but the entries are not copied. An entry given whole to a builder
    // is shared with the role map it came from, so changing its users changes both maps.
    return Collections.unmodifiableCollection(entriesByRole.values());
  }

  public Map<Role, RoleMapEntry> getEntriesByRole() {
    return Collections.unmodifiableMap(entriesByRole);
  }

  /**
   * A map whose entries all have no users and no groups also counts as empty.
   */
  public boolean isEmpty() {
    for (RoleMapEntry entry : entriesByRole.values()) {
      if (!entry.getUsers().isEmpty() || !entry.getGroups().isEmpty()) {
        return false;
      }
    }
    return true;
  }

  /**
   * The users of all roles.
   */
  public Set<UserRef> getUsers() {
    // A user in several roles is listed once, in the place of its first role.
    Set<UserRef> users = new LinkedHashSet<UserRef>();
    for (RoleMapEntry entry : entriesByRole.values()) {
      users.addAll(entry.getUsers());
    }
    return users;
  }

  public Set<UserRef> getUsers(Role role) {
    RoleMapEntry entry = entriesByRole.get(role);
    // A copy, so changes to it do not reach the role map. An absent role gives an empty set.
    return entry == null ? new LinkedHashSet<UserRef>() : new LinkedHashSet<UserRef>(entry.getUsers());
  }

  /**
   * The groups of all roles.
   */
  public Set<GroupRef> getGroups() {
    Set<GroupRef> groups = new LinkedHashSet<GroupRef>();
    for (RoleMapEntry entry : entriesByRole.values()) {
      groups.addAll(entry.getGroups());
    }
    return groups;
  }

  public Set<GroupRef> getGroups(Role role) {
    RoleMapEntry entry = entriesByRole.get(role);
    return entry == null ? new LinkedHashSet<GroupRef>() : new LinkedHashSet<GroupRef>(entry.getGroups());
  }

  /**
   * The ids of the users of all roles: database ids as stored, usernames as the engine knows them.
   */
  public Set<Object> getUserIds() {
    Set<Object> ids = new LinkedHashSet<Object>();
    for (UserRef user : getUsers()) {
      // A null user gives a null id in the set.
      ids.add(user == null ? null : user.getId());
    }
    return ids;
  }

  /**
   * The ids of the groups of all roles.
   */
  public Set<Long> getGroupIds() {
    Set<Long> ids = new LinkedHashSet<Long>();
    for (RoleMapEntry entry : entriesByRole.values()) {
      ids.addAll(entry.getGroupIds());
    }
    return ids;
  }

  public Set<String> getGroupUuids(Role role) {
    RoleMapEntry entry = entriesByRole.get(role);
    // getGroupUuids makes a new set on every call, so no copy is made here.
    return entry == null ? new LinkedHashSet<String>() : entry.getGroupUuids();
  }

  /**
   * Whether the user or one of the groups is in the role; by database ids, for a role map as
   * stored.
   */
  public boolean isInRole(Long userId, Set<Long> groupIds, Role role) {
    RoleMapEntry entry = entriesByRole.get(role);
    if (entry == null) {
      return false;
    }
    // A null userId matches no one, so only the groups count.
    if (userId != null && entry.getUserIds().contains(userId)) {
      return true;
    }
    // groupIds must be database ids of the same kind as the entry's.
    for (Long groupId : entry.getGroupIds()) {
      if (groupIds.contains(groupId)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The users that are in none of the roles, neither themselves nor through one of their groups;
   * for a role map as the engine knows it.
   *
   * @param usersWithGroups the users (by username), each with the engine's ids of its groups
   * @return a new set of usernames
   */
  public Set<String> usersWithoutAnyOfRoles(Map<String, Set<Long>> usersWithGroups, Role[] roles) {
    Set<String> without = new HashSet<String>();
    for (Map.Entry<String, Set<Long>> userWithGroups : usersWithGroups.entrySet()) {
      boolean inARole = false;
      // Roles that are not in this map are skipped. If roles is empty, every user ends up in the
      // result.
      for (Role role : roles) {
        RoleMapEntry entry = entriesByRole.get(role);
        // hasPermissionInRole matches by username and by the engine's group ids, so this is for a
        // map as the engine knows it.
        if (entry != null && entry.hasPermissionInRole(userWithGroups.getKey(), userWithGroups.getValue())) {
          inARole = true;
          break;
        }
      }
      if (!inARole) {
        without.add(userWithGroups.getKey());
      }
    }
    return without;
  }

  /**
   * Role maps are equivalent when each role has the same users and groups (by id) in both; a role
   * with no users and no groups is the same as a role that is not there.
   */
  public static Equivalence<RoleMap> equalDataCheck() {
    return EQUAL_DATA_CHECK;
  }

  private static final Equivalence<RoleMap> EQUAL_DATA_CHECK = new Equivalence<RoleMap>() {
    @Override
    protected boolean doEquivalent(RoleMap a, RoleMap b) {
      // The union of both maps' roles, so a role found in only one map is compared against empty
      // sets.
      Set<Role> roles = new HashSet<Role>(a.entriesByRole.keySet());
      roles.addAll(b.entriesByRole.keySet());
      for (Role role : roles) {
        RoleMapEntry ea = a.entriesByRole.get(role);
        RoleMapEntry eb = b.entriesByRole.get(role);
        // Compared by id sets, so the order and the ref objects do not matter. For example, users
        // {7, 9} equal {9, 7}.
        if (!Objects.equal(ea == null ? Collections.emptySet() : ea.getUserIds(), eb == null ? Collections.emptySet() : eb.getUserIds())
            || !Objects.equal(ea == null ? Collections.emptySet() : ea.getGroupIds(), eb == null ? Collections.emptySet() : eb.getGroupIds())) {
          return false;
        }
      }
      return true;
    }

    @Override
    protected int doHash(RoleMap rm) {
      // Summing makes the hash independent of entry order. Empty entries are skipped so that a
      // role with nobody hashes the same as an absent one, as the equivalence requires.
      int hash = 0;
      for (RoleMapEntry entry : rm.entriesByRole.values()) {
        if (!entry.getUsers().isEmpty() || !entry.getGroups().isEmpty()) {
          hash += Objects.hashCode(entry.getRole(), entry.getUserIds(), entry.getGroupIds());
        }
      }
      return hash;
    }
  };

  @Override
  public String toString() {
    return "RoleMap" + entriesByRole.values();
  }

  /**
   * Builds a role map. The users and groups given for a role are added to those it has already;
   * an entry given whole is kept as it is unless more is added to its role.
   */
  public static class Builder {
    /**
     * Ordered, so the built map keeps roles in the order they were first added.
     */
    private final Map<Role, RoleMapEntry> entriesByRole = new LinkedHashMap<Role, RoleMapEntry>();
    // The entries that this builder made, so may change; the others were given to it.
    private final Set<RoleMapEntry> ownEntries = Collections.newSetFromMap(new IdentityHashMap<RoleMapEntry, Boolean>());

    /**
     * Adds the entries of the role map; none if it is null.
     */
    public Builder from(RoleMap roleMap) {
      if (roleMap != null) {
        entries(roleMap.getEntries());
      }
      return this;
    }

    public Builder entries(Collection<RoleMapEntry> entries) {
      for (RoleMapEntry entry : entries) {
        // The first entry for a role is kept as given, not copied. A later entry for the same role
        // is merged into a copy, so neither of the given entries changes.
        RoleMapEntry existing = entriesByRole.get(entry.getRole());
        if (existing == null) {
          entriesByRole.put(entry.getRole(), entry);
        } else {
          RoleMapEntry own = own(entry.getRole());
          own.getUsers().addAll(entry.getUsers());
          own.getGroups().addAll(entry.getGroups());
        }
      }
      return this;
    }

    public Builder users(Role role, UserRef... users) {
      Collections.addAll(own(role).getUsers(), users);
      return this;
    }

    public Builder groups(Role role, GroupRef... groups) {
      Collections.addAll(own(role).getGroups(), groups);
      return this;
    }

    public Builder usersAndGroups(Role role, List<UserOrGroup> usersAndGroups) {
      RoleMapEntry entry = own(role);
      for (UserOrGroup userOrGroup : usersAndGroups) {
        Object value = userOrGroup.getValue();
        if (value instanceof GroupRef) {
          entry.getGroups().add((GroupRef) value);
        } else {
          // Any value that is not a GroupRef is cast to UserRef, and any other type throws
          // ClassCastException.
          entry.getUsers().add((UserRef) value);
        }
      }
      return this;
    }

    /**
     * The entry of the role that this builder may change: a copy of a given entry, or a new one.
     */
    private RoleMapEntry own(Role role) {
      RoleMapEntry entry = entriesByRole.get(role);
      // Checked by identity, not equality: an entry counts as the builder's own only if this
      // builder made that very object.
      if (entry == null || !ownEntries.contains(entry)) {
        // Copying before changing leaves given entries, and the maps that hold them, unchanged.
        // For example, from(map) followed by users(role, u) changes a copy, and map still lacks u.
        entry = entry == null ? new RoleMapEntry(role, null, null) : new RoleMapEntry(role, entry.getUsers(), entry.getGroups());
        entriesByRole.put(role, entry);
        ownEntries.add(entry);
      }
      return entry;
    }

    public RoleMap build() {
      // Only the map is copied, not the entries. Entries this builder made stay shared with the
      // built map, so adding to the same role through the builder after build() also changes that
      // map.
      return new RoleMap(new LinkedHashMap<Role, RoleMapEntry>(entriesByRole));
    }
  }
}
