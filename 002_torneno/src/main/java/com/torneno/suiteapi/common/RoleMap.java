package com.torneno.suiteapi.common;

import com.torneno.common.ArrayUtil;
import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKeyCustomBinder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Wrapper class on a Map which maps roles to their respective actors (User, groups, aggregates). Keys in the map
 * represent roles, and values in the map represent other Maps, representing actors in each role.
 */
@ComplexForeignKey(nullable = true, requiredByIxSpec = false, breadcrumb = BreadcrumbText.SKIP)
@ForeignKeyCustomBinder(CustomBinderType.ROLE_MAP)
public class RoleMap implements Map, XMLable, Serializable {
  /**
   * Typed zero-length arrays passed to Set.toArray so the result has the runtime type Long[] or
   * String[] that the later casts need.
   */
  private static final Long[] LONG_IDS = new Long[]{};
  private static final String[] STRING_IDS = new String[]{};
  private static final String[] EMPTY_IDS_STRING = new String[0];
  private static final Long[] EMPTY_IDS_LONG = new Long[0];
  private static final Object[] EMPTY_IDS = new Object[0];

  public static final String TYPE_USER = "users";
  public static final String TYPE_USER_UUIDS = "userUuids";
  public static final String TYPE_AGGREGATE_USER = "aggregateUsers";
  public static final String TYPE_GROUP = "groups";
  public static final String TYPE_GROUP_UUIDS = "groupUuids";
  public static final String TYPE_AGGREGATE_GROUP = "aggregateGroups";
  public static final String SECURITY_KEY = "security";
  public static final String AGGREGATE_SECURITY_KEY = "aggregateSecurity";

  /**
   * Role names map to per-role actor maps; the security keys map to Integer values instead, so
   * code walking entries must skip non-Map values.
   */
  private final Map map = new HashMap();

  /**
   * Copies only the top-level entries; the per-role actor maps and their arrays are shared with
   * the other RoleMap afterwards.
   */
  protected void init(RoleMap other) {
    map.clear();
    map.putAll(other.map);
  }

  public String toString() {
    try {
      ToStringBuilder tsb = new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE);
      // getRoles skips the security entries, so they do not appear in this output; any exception
      // falls back to the raw map text.
      Role[] roles = getRoles();
      for (int i = 0; i < roles.length; ++i) {
        tsb.append(roles[i]);
      }
      return tsb.toString();
    } catch (Exception e) {
      return map.toString();
    }
  }

  public String toXML() {
    StringBuilder buffer = new StringBuilder();
    toXML(buffer);
    return buffer.toString();
  }

  public void toXML(StringBuilder buffer_) {
    // Only role keys are visited; the security entries are skipped.
    String roles[] = getRoleNames();

    int rolesLength = roles.length;
    for (int i = 0; i < rolesLength; i++) {
      // Users are written for every role before any group, so the XML order is all user elements
      // first, then all group elements.
      String users[] = (String[]) getActorsInRole(roles[i], TYPE_USER);
      int userLength = users.length;
      for (int j = 0; j < userLength; j++)
      {
        buffer_.append("<user id=\"").append(StringEscapeUtils.escapeXml(users[j])).append("\">")
            .append(StringEscapeUtils.escapeXml(roles[i])).append("</user>");
      }
    }

    for (int i = 0; i < rolesLength; i++) {
      Long groups[] = (Long[]) getActorsInRole(roles[i], TYPE_GROUP);
      int groupsLength = groups.length;
      for (int j = 0; j < groupsLength; j++)
      {
        buffer_.append("<group id=\"").append(groups[j]).append("\">")
            .append(StringEscapeUtils.escapeXml(roles[i])).append("</group>");
      }
    }
  }

  public int size() {
    return map.size();
  }

  public boolean isEmpty() {
    return map.isEmpty();
  }

  public boolean containsKey(Object key_) {
    return map.containsKey(key_);
  }

  public boolean containsValue(Object value_) {
    // Always false, whatever the stored values are.
    return false;
  }

  public Object get(Object key_) {
    return map.get(key_);
  }

  public Object put(Object key_, Object value_) {
    // Integer values (security levels) are stored as-is; actor maps are copied, converting int[] ids to Long[].
    if (value_ instanceof Integer) {
      return map.put(key_, value_);
    }
    // Any value that is neither an Integer nor a Map fails this cast with ClassCastException.
    Map omap = (Map) value_;
    Map nmap = new HashMap(omap.size());
    for (Iterator iterator = ((Map) value_).entrySet().iterator(); iterator.hasNext(); ) {
      Map.Entry e = (Map.Entry) iterator.next();
      Object value = e.getValue();
      // Inside an actor map only Long[], String[] or int[] are accepted; int[] is widened, e.g.
      // {3, 7} becomes Long[]{3L, 7L}, and anything else throws IllegalArgumentException.
      if (!(value instanceof Long[]) && !(value instanceof String[])) {
        if (value instanceof int[]) {
          int[] ints = (int[]) value;
          Long[] longs = new Long[ints.length];
          for (int j = 0; j < ints.length; j++) {
            longs[j] = new Long(ints[j]);
          }
          nmap.put(e.getKey(), longs);
        } else {
          throw new IllegalArgumentException();
        }
      } else {
        nmap.put(e.getKey(), e.getValue());
      }
    }
    return map.put(key_, nmap);
  }

  public Object remove(Object key_) {
    return map.remove(key_);
  }

  public void putAll(java.util.Map t_) {
    // Always rejected, so no entry can bypass the conversion and checks in put.
    throw new UnsupportedOperationException();
  }

  public void clear() {
    map.clear();
  }

  public Set keySet() {
    return map.keySet();
  }

  public Collection values() {
    return map.values();
  }

  public Set entrySet() {
    return map.entrySet();
  }

  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    if (obj.getClass() != getClass()) {
      return false;
    }
    RoleMap rhs = (RoleMap) obj;
    // HashMap equality compares the actor arrays by reference, so two RoleMaps holding equal but
    // distinct arrays are not equal.
    return new EqualsBuilder().append(map, rhs.map).isEquals();
  }

  public int hashCode() {
    return map.hashCode();
  }

  /**
   * Never returns null: a missing role or type yields a shared empty array typed to match the
   * type, Object[] for unknown types.
   */
  public Object[] getActorsInRole(String role_, String type_) {
    Map actorsMap = (Map) map.get(role_);
    if (actorsMap == null) {
      // Type matching here ignores case, but the stored lookup below is case-sensitive, so a
      // differently cased type always misses.
      if (type_.equalsIgnoreCase(TYPE_USER)) {
        return EMPTY_IDS_STRING;
      } else
      if (type_.equalsIgnoreCase(TYPE_GROUP)) {
        return EMPTY_IDS_LONG;
      } else
      if (type_.equalsIgnoreCase(TYPE_AGGREGATE_USER)) {
        return EMPTY_IDS_STRING;
      } else
      if (type_.equalsIgnoreCase(TYPE_AGGREGATE_GROUP)) {
        return EMPTY_IDS_LONG;
      } else {
        return EMPTY_IDS;
      }
    }
    Object[] actors = (Object[]) actorsMap.get(type_);
    if (actors == null) {
      if (type_.equalsIgnoreCase(TYPE_USER)) {
        return EMPTY_IDS_STRING;
      } else
      if (type_.equalsIgnoreCase(TYPE_GROUP)) {
        return EMPTY_IDS_LONG;
      } else
      if (type_.equalsIgnoreCase(TYPE_AGGREGATE_USER)) {
        return EMPTY_IDS_STRING;
      } else
      if (type_.equalsIgnoreCase(TYPE_AGGREGATE_GROUP)) {
        return EMPTY_IDS_LONG;
      } else {
        return EMPTY_IDS;
      }
    }
    return actors;
  }

  public boolean containsActors() {
    Iterator itr = Arrays.asList(getRoleNames()).iterator();
    while (itr.hasNext()) {
      String key = (String) itr.next();
      Object[] userValue = getActorsInRole(key, TYPE_USER);
      Object[] aggregateUserValue = getActorsInRole(key, TYPE_AGGREGATE_USER);
      Object[] groupValue = getActorsInRole(key, TYPE_GROUP);
      Object[] aggregateGroupValue = getActorsInRole(key, TYPE_AGGREGATE_GROUP);
      // True as soon as any role has at least one user, group, aggregate user or aggregate group;
      // uuid lists are not checked.
      if (userValue != null && userValue.length > 0 ||
        groupValue != null && groupValue.length > 0 ||
        aggregateUserValue != null && aggregateUserValue.length > 0 ||
        aggregateGroupValue != null && aggregateGroupValue.length > 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Seeds every new role with empty arrays so the per-type lookups in getAllGroupIds and
   * getAllUsernames never see null for users or groups.
   */
  private Map newActorsMap() {
    Map actorsMap = new HashMap();
    actorsMap.put(TYPE_USER, new String[0]);
    actorsMap.put(TYPE_AGGREGATE_USER, new String[0]);
    actorsMap.put(TYPE_GROUP, new Long[0]);
    actorsMap.put(TYPE_AGGREGATE_GROUP, new Long[0]);
    return actorsMap;
  }

  /**
   * Sets the Long actors (groups)
   */
  public void setActorsInRole(String role_, String type_, Long[] id_) {
    if (role_ == null) {
      throw new NullPointerException("The role_ parameter cannot be null");
    }
    Map actorsMap = (Map) map.get(role_);
    if (actorsMap == null) {
      map.put(role_, actorsMap = newActorsMap());
    }
    // A null id list is stored as an empty array, so setting null clears the type rather than
    // removing it.
    if (id_ == null) {
      id_ = EMPTY_IDS_LONG;
    }
    actorsMap.put(type_, id_);
  }

  /**
   * Sets the actors, with a String account (user login).
   */
  public void setActorsInRole(String role_, String type_, String[] id_) {
    if (role_ == null) {
      throw new NullPointerException("The role_ parameter cannot be null");
    }
    Map actorsMap = (Map) map.get(role_);
    if (actorsMap == null) {
      map.put(role_, actorsMap = newActorsMap());
    }
    if (id_ == null) {
      id_ = EMPTY_IDS_STRING;
    }
    actorsMap.put(type_, id_);
  }

  /**
   * Merges with the current actors through a HashSet, so duplicates collapse and the stored order
   * is not preserved.
   */
  public void addActorsToRole(String role_, String type_, Long[] id_) throws NullPointerException {
    if (role_ == null) {
      throw new NullPointerException("role_ parameter cannot be null.");
    }
    // prepare a set of the role's actors
    HashSet set = new HashSet();
    // add the existing actors
    set.addAll(Arrays.asList(getActorsInRole(role_, type_)));
    if (id_ == null) {
      id_ = new Long[0];
    }
    // add the new actors
    set.addAll(Arrays.asList(id_));
    // store the combined actors in the role
    setActorsInRole(role_, type_, (Long[]) set.toArray(LONG_IDS));
  }

  public void addActorsToRole(String role_, String type_, String[] id_) throws NullPointerException {
    if (role_ == null) {
      throw new NullPointerException("role_ parameter cannot be null.");
    }
    // prepare a set of the role's actors
    HashSet set = new HashSet();
    // add the existing actors
    set.addAll(Arrays.asList(getActorsInRole(role_, type_)));
    if (id_ == null) {
      id_ = new String[0];
    }
    // add the new actors
    set.addAll(Arrays.asList(id_));
    // store the combined actors in the role
    setActorsInRole(role_, type_, (String[]) set.toArray(STRING_IDS));
  }

  /**
   * Unlike the add methods there is no null-role check; a null role reaches setActorsInRole and
   * throws NullPointerException there.
   */
  public void removeActorsFromRole(String role_, String type_, Long[] id_) {
    // prepare a set of the role's actors
    HashSet set = new HashSet();
    // add the existing actors
    set.addAll(Arrays.asList(getActorsInRole(role_, type_)));
    if (id_ == null) {
      id_ = new Long[0];
    }
    // remove all the specified actors
    set.removeAll(Arrays.asList(id_));
    // store the remaining actors in the role
    setActorsInRole(role_, type_, (Long[]) set.toArray(LONG_IDS));
  }

  public void removeActorsFromRole(String role_, String type_, String id_[]) {
    // prepare a set of the role's actors
    HashSet set = new HashSet();
    // add the existing actors
    set.addAll(Arrays.asList(getActorsInRole(role_, type_)));
    if (id_ == null) {
      id_ = new String[0];
    }
    // remove all the specified actors
    set.removeAll(Arrays.asList(id_));
    // store the remaining actors in the role
    setActorsInRole(role_, type_, (String[]) set.toArray(STRING_IDS));
  }

  /**
   * Stored as a plain Integer entry; put would convert it too, but this writes to the inner map
   * directly.
   */
  public void setSecurity(Integer security_) {
    map.put(SECURITY_KEY, security_);
  }

  public Integer getSecurity() {
    return (Integer) map.get(SECURITY_KEY);
  }

  public void setAggregateSecurity(Integer aggregateSecurity_) {
    map.put(AGGREGATE_SECURITY_KEY, aggregateSecurity_);
  }

  public Integer getAggregateSecurity() {
    return (Integer) map.get(AGGREGATE_SECURITY_KEY);
  }

  /**
   * Merge the specified RoleMap on top of the current RoleMap. Users and groups in the specified RoleMap win; any users
   * or groups in the current RoleMap which are not present anywhere in the specified RoleMap are kept.
   *
   * @param newRM The role map that will be used as the basis for the new role map.
   */
  public void mergeWith(RoleMap newRM) {

    // get all users and groups present in the incoming role map
    String[] usersInNewRM = newRM.getAllUsernames().toArray(new String[0]);
    Long[] groupsInNewRM = newRM.getAllGroupIds().toArray(new Long[0]);

    // Roles found only in the current map are revisited too; their users and groups drop any actor
    // present anywhere in the incoming map.
    String[] roleNames = ArrayUtil.unionSet(this.getRoleNames(), newRM.getRoleNames());
    for (String roleName : roleNames) {
      // the users in the incoming role map win; existing users absent from it are kept
      String[] existingUsers = (String[]) this.getActorsInRole(roleName, RoleMap.TYPE_USER);
      String[] newUsers = (String[]) newRM.getActorsInRole(roleName, RoleMap.TYPE_USER);
      String[] existingUsersNotInNewRM = ArrayUtil.removeAll(existingUsers, usersInNewRM);
      String[] mergedUsers = ArrayUtil.unionSet(newUsers, existingUsersNotInNewRM);
      this.setActorsInRole(roleName, RoleMap.TYPE_USER, mergedUsers);

      // the groups in the incoming role map win; existing groups absent from it are kept
      Long[] existingGroups = (Long[]) this.getActorsInRole(roleName, RoleMap.TYPE_GROUP);
      Long[] newGroups = (Long[]) newRM.getActorsInRole(roleName, RoleMap.TYPE_GROUP);
      Long[] existingGroupsNotInNewRM = ArrayUtil.removeAll(existingGroups, groupsInNewRM);
      Long[] mergedGroups = ArrayUtil.unionSet(newGroups, existingGroupsNotInNewRM);
      this.setActorsInRole(roleName, RoleMap.TYPE_GROUP, mergedGroups);
    }
  }

  /**
   * Assumes every role has a group array; a role whose actor map was put directly without one
   * makes addAll throw NullPointerException.
   */
  public Set<Long> getAllGroupIds() {
    Set<Long> groupIds = new HashSet<Long>();
    String[] roleNames = this.getRoleNames();
    for (String roleName : roleNames) {
      Map actorsMap = (Map) this.get(roleName);
      Long[] groups = (Long[]) actorsMap.get(RoleMap.TYPE_GROUP);
      Collections.addAll(groupIds, groups);
    }

    return groupIds;
  }

  public Set<String> getAllUsernames() {
    Set<String> usernames = new HashSet<String>();
    String[] roleNames = this.getRoleNames();
    for (String roleName : roleNames) {
      Map actorsMap = (Map) this.get(roleName);
      String[] users = (String[]) actorsMap.get(RoleMap.TYPE_USER);
      Collections.addAll(usernames, users);
    }

    return usernames;
  }

  /**
   * Get the <code>Role</code>s in the RoleMap.
   *
   * @return An array of <code>Role</code>s.
   */
  public Role[] getRoles() {
    String[] roleNames = this.getRoleNames();
    Role[] roles = new Role[roleNames.length];
    for (int i = 0; i < roles.length; ++i) {
      String roleName = roleNames[i];
      roles[i] = this.getRole(roleName);
    }
    return roles;
  }

  /**
   * Set the <code>Role</code>s in this RoleMap. Any <code>Role</code>s already present in this RoleMap will be removed
   * and the new <code>Role</code>s will replace them. Setting null or an empty array will simply clear the existing
   * values.
   *
   * @param roles The <code>Role</code>s.
   */
  public void setRoles(Role[] roles) {
    removeAllRoles();
    if (roles != null) {
      for (Role role : roles) {
        setRole(role);
      }
    }
  }

  /**
   * Convenience method that sets the roles from a Collection instead of an array.
   *
   * @param rolesSet The <code>Role</code>s.
   */
  public void setRoles(Collection<? extends Role> rolesSet) {
    removeAllRoles();
    if (rolesSet != null && rolesSet.size() > 0) {
      for (Role role : rolesSet) {
        setRole(role);
      }
    }
  }

  /**
   * Only entries whose value is a Map count as roles, which excludes the Integer security entries.
   */
  protected String[] getRoleNames() {
    List<String> roleNames = new ArrayList<String>();
    Set<Entry<String, ? extends Object>> rolesEntrySet = this.entrySet();
    for (Entry<String, ? extends Object> roleEntry : rolesEntrySet) {
      if (!(roleEntry.getValue() instanceof Map)) {
        continue;
      }
      String roleName = roleEntry.getKey();
      roleNames.add(roleName);
    }
    return roleNames.toArray(new String[0]);
  }

  /**
   * Security entries survive because only role names are removed.
   */
  protected void removeAllRoles() {
    String[] roleNames = this.getRoleNames();
    for (String roleName : roleNames) {
      this.remove(roleName);
    }
  }

  protected Role getRole(String roleName) {
    Map<String, ? extends Object> actorsMap = (Map) this.get(roleName);
    if (actorsMap == null) {
      return null;
    }
    String[] usernames = (String[]) actorsMap.get(RoleMap.TYPE_USER);
    Long[] groupIds = (Long[]) actorsMap.get(RoleMap.TYPE_GROUP);
    // Uuid lists are not seeded by newActorsMap, so these may be null for roles created through
    // the typed setters.
    String[] userUuids = (String[]) actorsMap.get(RoleMap.TYPE_USER_UUIDS);
    String[] groupUuids = (String[]) actorsMap.get(RoleMap.TYPE_GROUP_UUIDS);
    Role role = new Role(roleName, usernames, groupIds, userUuids, groupUuids);
    return role;
  }

  /**
   * Requires every Role collection to be non-null, since each is converted with toArray without a
   * check.
   */
  protected void setRole(Role role) {
    String roleName = role.getName();
    this.setActorsInRole(roleName, RoleMap.TYPE_USER, role.getUsernames().toArray(new String[0]));
    this.setActorsInRole(roleName, RoleMap.TYPE_GROUP, role.getGroupIds().toArray(new Long[0]));
    this.setActorsInRole(roleName, RoleMap.TYPE_USER_UUIDS, role.getUserUuids().toArray(new String[0]));
    this.setActorsInRole(roleName, RoleMap.TYPE_GROUP_UUIDS, role.getGroupUuids().toArray(new String[0]));

  }
}
