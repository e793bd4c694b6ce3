/*
 * Stands in for the personalization engine server (users, their preferences, the installation's
 * salt): keeps the users it is given in memory, starting with those of the engines'
 * initial data file. Part of the engine stand-in, see InMemoryEngines.
 */
package com.torneno.kougar.standin;

import com.torneno.common.monitoring.LocaleUserStats;
import com.torneno.common.monitoring.UserStats;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.InvalidNameException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserBase;
import com.torneno.suiteapi.personalization.UserPreferences;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserRank;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The functions of the personalization engine's user services that the program calls. Usernames
 * are matched without regard to case. A user's password is kept in the encoded form it is given
 * in.
 */
public class PersonalizationEngine {
  /**
   * The group whose members use the social interface (counted in the user statistics).
   */
  static final String TEMPO_USERS_GROUP_UUID = "SYSTEM_GROUP_ROLE_TEMPO_USERS";

  private final Map<String, UserProfile> users = new TreeMap<>();
  private final Map<String, UserPreferences> preferences = new ConcurrentHashMap<>();
  private long lastUserId;
  private volatile String systemSalt = StandInData.get("system.salt");

  public PersonalizationEngine() {
    for (Properties u : StandInData.entries("user")) {
      UserProfile user = new UserProfile();
      user.setUsername(u.getProperty("username"));
      user.setUuid(u.getProperty("uuid"));
      user.setFirstName(u.getProperty("firstName"));
      user.setLastName(u.getProperty("lastName"));
      user.setEmail(u.getProperty("email"));
      user.setUserTypeId(Long.valueOf(u.getProperty("type", String.valueOf(UserProfile.USER_TYPE_BASIC))));
      String password = u.getProperty("password");
      user.setUserPassword(password == null ? null : password.getBytes(StandardCharsets.UTF_8));
      add(user);
    }
  }

  static String key(String username) {
    return username == null ? null : username.toLowerCase(Locale.ROOT);
  }

  private synchronized String add(User user) {
    UserProfile profile = toProfile(Copies.copy(user));
    profile.setId(++lastUserId);
    if (profile.getUuid() == null) {
      profile.setUuid(UUID.randomUUID().toString());
    }
    Timestamp now = new Timestamp(System.currentTimeMillis());
    profile.setCreated(now);
    profile.setLastModified(now);
    users.put(key(profile.getUsername()), profile);
    return profile.getUsername();
  }

  /**
   * A user given as a plain User keeps what a User has.
   */
  private static UserProfile toProfile(User user) {
    if (user instanceof UserProfile) {
      return (UserProfile) user;
    }
    UserProfile profile = new UserProfile();
    profile.setUsername(user.getUsername());
    profile.setFirstName(user.getFirstName());
    profile.setMiddleName(user.getMiddleName());
    profile.setLastName(user.getLastName());
    profile.setDisplayName(user.getDisplayName());
    profile.setEmail(user.getEmail());
    profile.setSocialSecurityNumber(user.getSocialSecurityNumber());
    profile.setStatus(user.getStatus());
    profile.setUuid(user.getUuid());
    profile.setUserPassword(user.getUserPassword());
    profile.setUserTypeId(UserProfile.USER_TYPE_BASIC);
    return profile;
  }

  private synchronized UserProfile find(String username) throws InvalidUserException {
    UserProfile user = username == null ? null : users.get(key(username));
    if (user == null) {
      throw new InvalidUserException("No user named " + username);
    }
    return user;
  }

  private synchronized List<UserProfile> all() {
    return new ArrayList<>(users.values());
  }

  public synchronized String createUser(User user) throws DuplicateNameException, InvalidNameException {
    if (user.getUsername() == null || user.getUsername().trim().isEmpty()) {
      throw new InvalidNameException("A user needs a username");
    }
    if (users.containsKey(key(user.getUsername()))) {
      throw new DuplicateNameException("A user named " + user.getUsername() + " already exists");
    }
    return add(user);
  }

  public synchronized String[] createUsers(User[] newUsers) throws DuplicateNameException, InvalidNameException {
    String[] usernames = new String[newUsers.length];
    for (int i = 0; i < newUsers.length; i++) {
      usernames[i] = createUser(newUsers[i]);
    }
    return usernames;
  }

  public UserProfile getUser(String username) throws InvalidUserException {
    return Copies.copy(find(username));
  }

  public UserProfile[] getUsers(String[] usernames) throws InvalidUserException {
    UserProfile[] found = new UserProfile[usernames.length];
    for (int i = 0; i < usernames.length; i++) {
      found[i] = getUser(usernames[i]);
    }
    return found;
  }

  /**
   * @return the users with the names; a name of no user gives no result
   */
  public ResultList getUsersList(String[] usernames) {
    List<UserProfile> found = new ArrayList<>();
    Integer[] codes = new Integer[usernames.length];
    for (int i = 0; i < usernames.length; i++) {
      try {
        found.add(getUser(usernames[i]));
        codes[i] = ResultList.CODE_VALID;
      } catch (InvalidUserException e) {
        // not a user: no result for it, its code says so
        codes[i] = ResultList.CODE_INVALID;
      }
    }
    ResultList list = new ResultList();
    list.setResults(found.toArray(new UserProfile[0]));
    list.setResultCodes(codes);
    return list;
  }

  public synchronized boolean isUsernameAvailable(String username) {
    return username != null && !users.containsKey(key(username));
  }

  public synchronized boolean doesUserExist(String username) {
    return username != null && users.containsKey(key(username));
  }

  public synchronized boolean isSocialSecurityNumberUnique(String socialSecurityNumber) {
    for (UserProfile user : users.values()) {
      if (socialSecurityNumber != null && socialSecurityNumber.equals(user.getSocialSecurityNumber())) {
        return false;
      }
    }
    return true;
  }

  /**
   * @return the ranks of the users; the engine keeps none
   */
  public UserRank[] getRankList() {
    return new UserRank[0];
  }

  public ResultPage getDeactivatedUsersPaging(int startIndex, int pageSize, Integer sortColumn, Integer sortOrder) {
    List<UserProfile> deactivated = new ArrayList<>();
    for (UserProfile user : all()) {
      if (user.getStatus() == UserBase.STATUS_DEACTIVATED) {
        deactivated.add(user);
      }
    }
    return page(deactivated, startIndex, pageSize);
  }

  /**
   * @param filterCurrentUser whether to leave out the caller
   */
  public ResultPage findAllUsersPaging(boolean filterCurrentUser, int startIndex, int batchSize, Integer sortField, Integer sortOrder) {
    String caller = key(InMemoryEngines.caller());
    List<UserProfile> found = new ArrayList<>();
    for (UserProfile user : all()) {
      if (!(filterCurrentUser && key(user.getUsername()).equals(caller))) {
        found.add(user);
      }
    }
    return page(found, startIndex, batchSize);
  }

  /**
   * A page of the users, in the order of their usernames; a negative size means all from the start.
   */
  static ResultPage page(List<UserProfile> list, int startIndex, int size) {
    list.sort(Comparator.comparing(u -> key(u.getUsername())));
    int from = Math.min(Math.max(startIndex, 0), list.size());
    int to = size < 0 ? list.size() : Math.min(list.size(), from + size);
    UserProfile[] results = new UserProfile[to - from];
    for (int i = from; i < to; i++) {
      results[i - from] = Copies.copy(list.get(i));
    }
    ResultPage page = new ResultPage();
    page.setResults(results);
    page.setAvailableItems(list.size());
    return page;
  }

  /**
   * @return the caller's preferences; empty ones when the caller has set none
   */
  public UserPreferences getUserPreferences() {
    String caller = InMemoryEngines.caller();
    UserPreferences prefs = caller == null ? null : preferences.get(key(caller));
    return prefs == null ? new UserPreferences() : Copies.copy(prefs);
  }

  public void setUserPreferences(UserPreferences userPreferences) {
    String caller = InMemoryEngines.caller();
    if (caller == null) {
      throw new IllegalStateException("The preferences of an unknown caller cannot be set");
    }
    preferences.put(key(caller), Copies.copy(userPreferences));
  }

  public synchronized void setTimeZonesForUsers(String[] usernames, String[] timeZoneIds) throws InvalidUserException {
    for (int i = 0; i < usernames.length; i++) {
      find(usernames[i]).setTimeZone(TimeZone.getTimeZone(timeZoneIds[i]));
    }
  }

  public UserStats getUserStats() {
    long total = 0;
    long active = 0;
    long activeAdmins = 0;
    long tempo = 0;
    GroupMembers groups = InMemoryEngines.engine("personalization", GroupMembers.class);
    Set<String> tempoUsers = groups == null ? java.util.Collections.<String>emptySet() : groups.getMemberUsernames(TEMPO_USERS_GROUP_UUID);
    for (UserProfile user : all()) {
      total++;
      if (user.getStatus() == UserBase.STATUS_ACTIVE) {
        active++;
        if (UserProfile.USER_TYPE_SYS_ADMIN.equals(user.getUserTypeId())) {
          activeAdmins++;
        }
        if (tempoUsers.contains(key(user.getUsername()))) {
          tempo++;
        }
      }
    }
    return new UserStats(total, active, activeAdmins, tempo);
  }

  /**
   * @return for each locale that users chose in their preferences, how many chose it; and how many
   *         users chose none
   */
  public LocaleUserStats getLocaleUserStats() {
    Map<String, Integer> localeStats = new java.util.HashMap<>();
    int defaultLocaleUsers = 0;
    for (UserProfile user : all()) {
      UserPreferences prefs = preferences.get(key(user.getUsername()));
      if (prefs == null || prefs.getLocale() == null) {
        defaultLocaleUsers++;
      } else {
        localeStats.merge(prefs.getLocale().toString(), 1, Integer::sum);
      }
    }
    LocaleUserStats stats = new LocaleUserStats();
    stats.setLocaleStats(localeStats);
    stats.setDefaultLocaleUsers(defaultLocaleUsers);
    return stats;
  }

  /**
   * @return the installation's salt, null while none is set
   */
  public String getSystemSalt() {
    return systemSalt;
  }

  /**
   * Sets the installation's salt unless one is set.
   *
   * @return the salt in force
   */
  public synchronized String setSystemSalt(String salt) {
    if (systemSalt == null) {
      systemSalt = salt;
    }
    return systemSalt;
  }

  /**
   * @return the usernames of active users that start with the query, without regard to case
   */
  public List<String> suggestUsernames(String query, int maxResults) {
    String prefix = key(query == null ? "" : query);
    List<String> found = new ArrayList<>();
    for (UserProfile user : all()) {
      if (found.size() >= maxResults) {
        break;
      }
      if (user.getStatus() == UserBase.STATUS_ACTIVE && key(user.getUsername()).startsWith(prefix)) {
        found.add(user.getUsername());
      }
    }
    return found;
  }

  /**
   * The engines of the stand-in share one store of users, so no engine lacks a user this engine
   * has; a name of no user is refused.
   */
  public void recreateExistingDistributedUsers(String[] usernames) throws InvalidNameException {
    for (String username : usernames) {
      try {
        find(username);
      } catch (InvalidUserException e) {
        throw new InvalidNameException("No user named " + username);
      }
    }
  }

  /**
   * The engine keeps no application tokens: there is none to remove, once the user is known.
   */
  public void deregisterAppTokenForUser(String username, String token) throws InvalidUserException {
    find(username);
  }
}
