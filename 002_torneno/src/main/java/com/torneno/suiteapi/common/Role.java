/*
 * Models a named role holding four member sets (usernames, group ids, user UUIDs, group UUIDs) and
 * merges sets of roles matched by name. applyRoleMap keys both inputs by name, pairs entries with
 * Maps2.merge and roleMerger, and applyRole combines each member set through a
 * PermissionMergeStrategy: union to add, difference to remove, or the new set to replace.
 * Identity, equality, hashing and ordering use the name alone, so two roles with different members
 * but the same name are equal.
 */
package com.torneno.suiteapi.common;

import com.appian.core.collections.Iterables2;
import com.appian.core.collections.Maps2;
import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKeyCustomBinder;
import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Only name, userUuids and groupUuids are mapped for XML; usernames and groupIds are marked
 * XmlTransient and are therefore left out of the XML form.
 */
@XmlType(propOrder = {"name", "userUuids", "groupUuids"})
@ComplexForeignKey(nullable=true, requiredByIxSpec=false, breadcrumb=BreadcrumbText.SKIP)
@ForeignKeyCustomBinder(CustomBinderType.ROLE)
public class Role implements Comparable<Role> {

  private String name;

  // The sets start empty and no setter stores null, so the getters never return null; applyRole
  // and the copy constructor rely on this.
  private Set<String> usernames = new HashSet<String>();
  private Set<String> userUuids = new HashSet<String>();
  private Set<Long> groupIds = new HashSet<Long>();
  private Set<String> groupUuids = new HashSet<String>();

  public Role(){
    super();
  }

  public Role(final String name) {
    super();
    this.name = name;
  }

  // Runs through the setters, so a null argument leaves that set empty, while a non-null one is
  // stored as the caller's own set rather than a copy.
  public Role(
      final String name,
      final Set<String> usernames,
      final Set<Long> groupIds,
      final Set<String> userUuids,
      final Set<String> groupUuids){
    this(name);
    setUsernames(usernames);
    setGroupIds(groupIds);
    setUserUuids(userUuids);
    setGroupUuids(groupUuids);
  }

  public Role(final String name, final String[] usernames, final Long[] groupIds) {
    this(name, usernames, groupIds, null, null);
  }

  // Array elements are added to the sets, so duplicates collapse; a null array leaves that set
  // empty.
  public Role(final String name,
      final String[] usernames,
      final Long[] groupIds,
      final String[] userUuids,
      final String[] groupUuids){

    this(name);
    if (usernames != null) {
      Collections.addAll(this.usernames, usernames);
    }

    if (groupIds != null) {
      Collections.addAll(this.groupIds, groupIds);
    }

    if (userUuids != null) {
      Collections.addAll(this.userUuids, userUuids);
    }

    if (groupUuids != null) {
      Collections.addAll(this.groupUuids, groupUuids);
    }
  }

  public Role(final Role r) {
    // Each set is copied into a new HashSet, so later changes to the copy's members do not reach
    // r, and the reverse.
    this(r.getName(), new HashSet(r.getUsernames()),new HashSet(r.getGroupIds()), new HashSet(r.getUserUuids()), new HashSet(r.getGroupUuids()));
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == null) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    if (obj.getClass() != getClass()) {
      return false;
    }
    final Role rhs = (Role) obj;
    // Only the name is compared, matching hashCode and the name keying in applyRoleMap.
    return new EqualsBuilder().append(name, rhs.name).isEquals();
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder().append(name).toHashCode();
  }

  @Override
  public String toString() {
    ToStringBuilder tsb = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
    tsb.append("name", name);
    // Empty member sets are left out, so a role with no members prints only its name.
    if(usernames != null && !usernames.isEmpty()){
      tsb.append("usernames", usernames);
    }
    if (groupIds != null && !groupIds.isEmpty()){
      tsb.append("groupIds", groupIds);
    }
    if(userUuids != null && !userUuids.isEmpty()){
      tsb.append("userUuids", userUuids);
    }
    if (groupUuids != null && !groupUuids.isEmpty()){
      tsb.append("groupUuids", groupUuids);
    }
    return tsb.toString();
  }

  @XmlAttribute
  public String getName() {
    return this.name;
  }

  public void setName(final String name) {
    this.name = name;
  }

  @XmlTransient
  public Set<String> getUsernames(){
    return usernames;
  }

  // A null argument empties the set currently held instead of storing null; after an earlier
  // non-null call, that set is the one the caller passed in.
  public void setUsernames(final Set<String> userIds){
    if (userIds != null) {
      this.usernames = userIds;
    } else {
      this.usernames.clear();
    }
  }

  @XmlElementWrapper(name = "users")
  @XmlElement(name = "userUuid")
  public Set<String> getUserUuids(){
    return userUuids;
  }

  public void setUserUuids(final Set<String> userUuids){
    if (userUuids != null) {
      this.userUuids = userUuids;
    } else {
      this.userUuids.clear();
    }
  }

  @XmlTransient
  public Set<Long> getGroupIds() {
    return groupIds;
  }

  public void setGroupIds(final Set<Long> groupIds) {
    if (groupIds != null) {
      this.groupIds = groupIds;
    } else {
      this.groupIds.clear();
    }
  }

  @XmlElementWrapper(name = "groups")
  @XmlElement(name = "groupUuid")
  public Set<String> getGroupUuids() {
    return groupUuids;
  }

  public void setGroupUuids(final Set<String> groupUuids) {
    if (groupUuids != null) {
      this.groupUuids = groupUuids;
    } else {
      this.groupUuids.clear();
    }
  }

  @Override
  public int compareTo(final Role otherRole) {
    // A null name on this role always sorts first, returning -1 even when the other name is also
    // null.
    if (name == null) {
      return -1;
    } else if (otherRole.name == null) {
      return 1;
    } else {
      return name.compareTo(otherRole.name);
    }
  }

  /**
   * Adds the passed permissions to the existing permissions object
   *
   * @param existingPermissions
   * @param permissionsToAdd
   * @return the merged permissions
   */
  @Preview
  public static Set<Role> addPermissions(
          final Set<Role> existingPermissions, final Set<Role> permissionsToAdd) {

    return applyRoleMap(existingPermissions, permissionsToAdd, ADDING_STRATEGY);
  }

  /**
   * Removes the passed permissions from the existing permissions object.
   *
   * @param existingPermissions
   * @param permissionsToRemove
   * @return the remaining permissions
   */
  @Preview
  public static Set<Role> removePermissions(
          final Set<Role> existingPermissions, final Set<Role> permissionsToRemove) {

    return applyRoleMap(existingPermissions, permissionsToRemove, REMOVING_STRATEGY);
  }

  /**
   *
   * Given a {@link PermissionMergeStrategy} applies two permissions maps together based
   * on the strategy in a role-wise fashion.
   *
   * @param existingRoleMap the existing role map
   * @param newRoleMap the updates to the existing role mapping.
   * @param strategy the strategy used to merge the roles
   * @return the resulting roles
   */
  @Preview
  public static Set<Role> applyRoleMap(final Set<Role> existingRoleMap, Set<Role> newRoleMap, final PermissionMergeStrategy strategy) {
    // A null update set is treated as empty, so with the adding or removing strategy every
    // existing role comes back with its members unchanged.
    newRoleMap = MoreObjects.firstNonNull(newRoleMap, ImmutableSet.<Role>of());

    // Both maps are keyed by role name, so roles are matched for merging by name alone.
    Map<String, Role> existingEntriesByRoleName = Maps2.newImmutableMap(existingRoleMap, asRoleName);
    Map<String, Role> newEntriesByRoleName = Maps2.newImmutableMap(newRoleMap, asRoleName);

    Map<String, Role> appliedRoleMap = Maps2.merge(existingEntriesByRoleName, newEntriesByRoleName, roleMerger(strategy));

    return ImmutableSet.copyOf(appliedRoleMap.values());
  }

  private static Iterables2.Function3<String, Role, Role, Role> roleMerger(final PermissionMergeStrategy strategy) {
    return new Iterables2.Function3<String, Role, Role, Role>() {
      @Override
      public Role apply(final String roleName, final Role existingEntry, final Role newEntry) {
        // applyRole accepts one side being null, so a name present in only one of the two maps can
        // still be merged.
        return applyRole(existingEntry, newEntry, strategy);
      }
    };
  }

  @Preview
  public static Role applyRole(final Role existingRole, final Role newRole, final PermissionMergeStrategy strategy) {
    // The name comes from newRole when it is present, otherwise from existingRole; a missing side
    // counts as a role with all sets empty.
    if(null == newRole && null == existingRole) {
      throw new IllegalArgumentException("At least one passed role must not be null.");
    }

    String roleName = MoreObjects.firstNonNull(newRole, existingRole).getName();

    Set<String> newUsernames = ImmutableSet.<String>of();
    Set<Long> newGroupIds = ImmutableSet.<Long>of();
    Set<String> newUserUuids = ImmutableSet.<String>of();
    Set<String> newGroupUuids = ImmutableSet.<String>of();

    if(null != newRole) {
      newUsernames = newRole.getUsernames();
      newGroupIds = newRole.getGroupIds();
      newUserUuids = newRole.getUserUuids();
      newGroupUuids = newRole.getGroupUuids();
    }

    Set<String> existingUsernames = ImmutableSet.<String>of();
    Set<Long> existingGroupIds = ImmutableSet.<Long>of();
    Set<String> existingUserUuids = ImmutableSet.<String>of();
    Set<String> existingGroupUuids = ImmutableSet.<String>of();

    if(null != existingRole) {
      existingUsernames = existingRole.getUsernames();
      existingGroupIds = existingRole.getGroupIds();
      existingUserUuids = existingRole.getUserUuids();
      existingGroupUuids = existingRole.getGroupUuids();
    }

    // Example with existing usernames {a, b} and new {b, c}: ADDING gives {a, b, c}, REMOVING
    // gives {a}, REPLACING gives {b, c}. Removing from an absent existing role still returns a
    // role with that name and empty sets.
    Set<String> finalUsernames = new HashSet<String>(applyStrategy(existingUsernames, newUsernames, strategy));
    Set<Long> finalGroupIds = new HashSet<Long>(applyStrategy(existingGroupIds, newGroupIds, strategy));
    Set<String> finalUserUuids = new HashSet<String>(applyStrategy(existingUserUuids, newUserUuids, strategy));
    Set<String> finalGroupUuids = new HashSet<String>(applyStrategy(existingGroupUuids, newGroupUuids, strategy));

    // Sets from union or difference are live views over the inputs, so they are copied before being
    // stored and later changes to the source roles do not show through in the result.
    return new Role(roleName, finalUsernames, finalGroupIds, finalUserUuids, finalGroupUuids);

  }

  private static <T> Set<T> applyStrategy(Set<T> existingSet, Set<T> passedSet, final PermissionMergeStrategy strategy) {
    // The getters never return null, but an empty set is used here in case existingSet is null;
    // passedSet is given to the strategy as it is.
    if(null == existingSet) {
      existingSet = ImmutableSet.of();
    }

    return strategy.apply(existingSet, passedSet);
  }

  @Preview
  public static final Function<Role, String> asRoleName = new Function<Role, String>() {
    @Override
    public String apply(Role r) {
      return r.getName();
    }
  };

  @Preview
  public static final PermissionMergeStrategy ADDING_STRATEGY = new PermissionMergeStrategy() {

    @Override public <T> Set<T> apply(final Set<T> existingPermissions, final Set<T> newPermissions) {
      // Guava union: members of both sets, each listed once.
      return Sets.union(existingPermissions, newPermissions);
    }

  };

  @Preview
  public static final PermissionMergeStrategy REMOVING_STRATEGY = new PermissionMergeStrategy() {

    @Override public <T> Set<T> apply(final Set<T> existingPermissions, final Set<T> newPermissions) {
      // Guava difference: members of the existing set that are not in the new set; new entries
      // that are absent from the existing set are ignored.
      return Sets.difference(existingPermissions, newPermissions);
    }

  };

  @Preview
  public static final PermissionMergeStrategy REPLACING_STRATEGY = new PermissionMergeStrategy() {

    @Override public <T> Set<T> apply(final Set<T> existingPermissions, final Set<T> newPermissions) {
      // Returns the new set itself; applyRole copies it into a new HashSet, so the merged role
      // does not share it with newRole.
      return newPermissions;
    }
  };

  @Preview
  public interface PermissionMergeStrategy {
    <T> Set<T> apply(final Set<T> existingPermissions, final Set<T> newPermissions);
  }

}
