/*
 * Stands in for the groups part of the personalization engine server (groups, their members and
 * administrators, the callers' credentials): keeps the groups it is given in memory, starting with
 * those of the engines' initial data file. Part of the engine stand-in, see InMemoryEngines.
 */
package com.torneno.kougar.standin;

import com.torneno.ag.ImmutableCredentials;
import com.torneno.suiteapi.common.Credentials;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserProfile;
import com.google.common.collect.ImmutableSet;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

/**
 * The functions of the personalization engine's group services that the program calls. Members
 * are kept by username, without regard to case.
 */
public class GroupEngine implements GroupMembers {
  private final Map<Long, Group> groups = new LinkedHashMap<>();
  private final Map<Long, Set<String>> members = new LinkedHashMap<>();
  private final Map<Long, Set<String>> admins = new LinkedHashMap<>();
  private long lastGroupId;
  private String globalHomePage;

  public GroupEngine() {
    for (Properties g : StandInData.entries("group")) {
      Group group = new Group();
      group.setGroupName(g.getProperty("name"));
      group.setUuid(g.getProperty("uuid"));
      if (g.getProperty("parent") != null) {
        group.setParentId(getIdsFromUuids(new String[] {g.getProperty("parent")})[0]);
      }
      Long id = add(group);
      members.get(id).addAll(usernames(g.getProperty("members")));
      admins.get(id).addAll(usernames(g.getProperty("admins")));
    }
  }

  private static Set<String> usernames(String list) {
    Set<String> names = new LinkedHashSet<>();
    if (list != null) {
      for (String name : list.split(",")) {
        if (!name.trim().isEmpty()) {
          names.add(PersonalizationEngine.key(name.trim()));
        }
      }
    }
    return names;
  }

  private synchronized Long add(Group group) {
    Group kept = Copies.copy(group);
    Long id = ++lastGroupId;
    kept.setId(id);
    if (kept.getUuid() == null) {
      kept.setUuid(UUID.randomUUID().toString());
    }
    Timestamp now = new Timestamp(System.currentTimeMillis());
    kept.setCreated(now);
    kept.setLastModified(now);
    kept.setCreator(InMemoryEngines.caller());
    groups.put(id, kept);
    members.put(id, new LinkedHashSet<>());
    admins.put(id, new LinkedHashSet<>());
    return id;
  }

  private synchronized Group find(Long groupId) throws InvalidGroupException {
    Group group = groupId == null ? null : groups.get(groupId);
    if (group == null) {
      throw new InvalidGroupException("No group with the id " + groupId);
    }
    return group;
  }

  @Override
  public synchronized Set<String> getMemberUsernames(String groupUuid) {
    for (Group group : groups.values()) {
      if (group.getUuid().equals(groupUuid)) {
        return new LinkedHashSet<>(members.get(group.getId()));
      }
    }
    return Collections.emptySet();
  }

  /** The binding service's lookups: null where no group answers. */
  public synchronized Long[] getIdsFromUuids(String[] uuids) {
    Long[] ids = new Long[uuids.length];
    for (Group group : groups.values()) {
      for (int i = 0; i < uuids.length; i++) {
        if (group.getUuid().equals(uuids[i])) {
          ids[i] = group.getId();
        }
      }
    }
    return ids;
  }

  public synchronized String[] getUuidsFromIds(Long[] ids) {
    String[] uuids = new String[ids.length];
    for (int i = 0; i < ids.length; i++) {
      Group group = ids[i] == null ? null : groups.get(ids[i]);
      uuids[i] = group == null ? null : group.getUuid();
    }
    return uuids;
  }

  public synchronized Long createGroup(Group group) throws DuplicateNameException {
    for (Group g : groups.values()) {
      if (g.getGroupName() != null && g.getGroupName().equalsIgnoreCase(group.getGroupName())) {
        throw new DuplicateNameException("A group named " + group.getGroupName() + " already exists");
      }
    }
    Long id = add(group);
    String creator = InMemoryEngines.caller();
    if (creator != null) {
      admins.get(id).add(PersonalizationEngine.key(creator));
    }
    return id;
  }

  public Group getGroup(Long groupId) throws InvalidGroupException {
    return Copies.copy(find(groupId));
  }

  public Group[] getGroups(Long[] groupIds) throws InvalidGroupException {
    Group[] found = new Group[groupIds.length];
    for (int i = 0; i < groupIds.length; i++) {
      found[i] = getGroup(groupIds[i]);
    }
    return found;
  }

  /**
   * @return the groups with the ids, with a result code for each id: 1, or -1 for an id of no
   *         group, which gives no result
   */
  public ResultList getGroupsList(Long[] groupIds) {
    List<Group> found = new ArrayList<>();
    Integer[] codes = new Integer[groupIds.length];
    for (int i = 0; i < groupIds.length; i++) {
      try {
        found.add(getGroup(groupIds[i]));
        codes[i] = ResultList.CODE_VALID;
      } catch (InvalidGroupException e) {
        // not a group: no result for it, its code says so
        codes[i] = ResultList.CODE_INVALID;
      }
    }
    ResultList list = new ResultList();
    list.setResults(found.toArray(new Group[0]));
    list.setResultCodes(codes);
    return list;
  }

  /**
   * @return the groups whose parent is the group, not their own child groups
   */
  public synchronized Group[] getMemberGroupsDirect(Long groupId) throws InvalidGroupException {
    find(groupId);
    List<Group> children = new ArrayList<>();
    for (Group g : groups.values()) {
      if (groupId.equals(g.getParentId())) {
        children.add(Copies.copy(g));
      }
    }
    return children.toArray(new Group[0]);
  }

  public String getGroupName(Long groupId) throws InvalidGroupException {
    return find(groupId).getGroupName();
  }

  public String[] getGroupNames(Long[] groupIds) throws InvalidGroupException {
    String[] names = new String[groupIds.length];
    for (int i = 0; i < groupIds.length; i++) {
      names[i] = getGroupName(groupIds[i]);
    }
    return names;
  }

  /**
   * @return for each group, whether the caller is a member of it
   */
  public synchronized boolean[] isMemberOfGroups(Long[] groupIds) {
    String caller = PersonalizationEngine.key(InMemoryEngines.caller());
    boolean[] member = new boolean[groupIds.length];
    for (int i = 0; i < groupIds.length; i++) {
      Set<String> m = members.get(groupIds[i]);
      member[i] = m != null && m.contains(caller);
    }
    return member;
  }

  /**
   * @return for each group name, whether the caller is a member of the group of that name
   */
  public synchronized boolean[] isMemberOfGroups(String[] groupNames) {
    Long[] ids = new Long[groupNames.length];
    for (int i = 0; i < groupNames.length; i++) {
      for (Group g : groups.values()) {
        if (g.getGroupName() != null && g.getGroupName().equalsIgnoreCase(groupNames[i])) {
          ids[i] = g.getId();
        }
      }
    }
    return isMemberOfGroups(ids);
  }

  public User[] getMemberUsers(Long groupId) throws InvalidGroupException, InvalidUserException {
    Set<String> names;
    synchronized (this) {
      find(groupId);
      names = new LinkedHashSet<>(members.get(groupId));
    }
    PersonalizationEngine users = InMemoryEngines.engine("personalization", PersonalizationEngine.class);
    List<User> found = new ArrayList<>();
    for (String name : names) {
      found.add(users.getUser(name));
    }
    return found.toArray(new User[0]);
  }

  /**
   * @return the distinct usernames of the users and of the members of the groups, at most limit
   *         of them; the available items are the count of all of them
   */
  public synchronized ResultPage getConsolidatedUsernamesLimited(String[] usernames, String[] groupUuids, Long[] groupIds, int limit) {
    Set<String> all = new LinkedHashSet<>();
    if (usernames != null) {
      for (String u : usernames) {
        all.add(PersonalizationEngine.key(u));
      }
    }
    if (groupUuids != null) {
      for (String uuid : groupUuids) {
        all.addAll(getMemberUsernames(uuid));
      }
    }
    if (groupIds != null) {
      for (Long id : groupIds) {
        Set<String> m = members.get(id);
        if (m != null) {
          all.addAll(m);
        }
      }
    }
    List<String> list = new ArrayList<>(all);
    ResultPage page = new ResultPage();
    page.setResults(list.subList(0, Math.min(Math.max(limit, 0), list.size())).toArray(new String[0]));
    page.setAvailableItems(list.size());
    return page;
  }

  public synchronized String getGlobalHomePage() {
    return globalHomePage;
  }

  public synchronized void setGlobalHomePage(String homePage) {
    globalHomePage = homePage;
  }

  /**
   * @return the caller's credentials: the caller's type, uuid and the groups the caller is a member
   *         or an administrator of
   */
  public Credentials getCachedCredentials() throws InvalidUserException {
    return new Credentials(getCachedImmutableCredentials(), null, true);
  }

  public ImmutableCredentials getCachedImmutableCredentials() throws InvalidUserException {
    String caller = InMemoryEngines.caller();
    UserProfile user = InMemoryEngines.engine("personalization", PersonalizationEngine.class).getUser(caller);
    String key = PersonalizationEngine.key(caller);
    ImmutableSet.Builder<Long> memberOf = ImmutableSet.builder();
    ImmutableSet.Builder<Long> adminOf = ImmutableSet.builder();
    ImmutableSet.Builder<String> memberUuids = ImmutableSet.builder();
    synchronized (this) {
      for (Group g : groups.values()) {
        if (members.get(g.getId()).contains(key)) {
          memberOf.add(g.getId());
          memberUuids.add(g.getUuid());
        }
        if (admins.get(g.getId()).contains(key)) {
          adminOf.add(g.getId());
        }
      }
    }
    Long type = user.getUserTypeId();
    return new ImmutableCredentials(adminOf.build(), memberOf.build(), memberUuids.build(), type == null ? 0 : type.intValue(),
        user.getUsername(), null, user.getUuid(), user.getId() == null ? null : user.getId().intValue());
  }
}
