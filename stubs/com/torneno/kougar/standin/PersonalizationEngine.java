/*
 * Stands in for the personalization engine server (users and their preferences): keeps the users
 * it is given in memory. Part of the engine stand-in, see InMemoryEngines.
 */
package com.torneno.kougar.standin;

import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.personalization.UserPreferences;
import com.torneno.suiteapi.personalization.UserProfile;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The functions of the personalization engine that the program calls. Usernames are matched
 * without regard to case.
 */
public class PersonalizationEngine {
  private final Map<String, UserProfile> users = new ConcurrentHashMap<>();
  private final Map<String, UserPreferences> preferences = new ConcurrentHashMap<>();

  private static String key(String username) {
    return username == null ? null : username.toLowerCase(Locale.ROOT);
  }

  public String createUser(UserProfile user) throws DuplicateNameException {
    if (users.putIfAbsent(key(user.getUsername()), user) != null) {
      throw new DuplicateNameException("A user named " + user.getUsername() + " already exists");
    }
    return user.getUsername();
  }

  public UserProfile getUser(String username) throws InvalidUserException {
    UserProfile user = username == null ? null : users.get(key(username));
    if (user == null) {
      throw new InvalidUserException("No user named " + username);
    }
    return user;
  }

  public UserProfile[] getUsers(String[] usernames) throws InvalidUserException {
    UserProfile[] found = new UserProfile[usernames.length];
    for (int i = 0; i < usernames.length; i++) {
      found[i] = getUser(usernames[i]);
    }
    return found;
  }

  /**
   * @return the caller's preferences; empty ones when the caller has set none
   */
  public UserPreferences getUserPreferences() {
    String caller = InMemoryEngines.caller();
    UserPreferences prefs = caller == null ? null : preferences.get(key(caller));
    return prefs == null ? new UserPreferences() : prefs;
  }

  public void setUserPreferences(UserPreferences userPreferences) {
    String caller = InMemoryEngines.caller();
    if (caller == null) {
      throw new IllegalStateException("The preferences of an unknown caller cannot be set");
    }
    preferences.put(key(caller), userPreferences);
  }
}
