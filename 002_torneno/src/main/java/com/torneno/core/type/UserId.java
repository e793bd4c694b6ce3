package com.torneno.core.type;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The numeric ids under which usernames travel as engine values. A username gets its id the first
 * time it is asked for, and keeps it for the life of the process.
 */
public final class UserId {

  private static final Map<String, Long> IDS = new ConcurrentHashMap<>();
  /**
   * Id n is the name at index n - 1. Ids start at 1 and only grow.
   */
  private static final List<String> NAMES = new ArrayList<>();

  private UserId() {
  }

  /**
   * @return the id of the username, or null for a null username
   */
  public static Long getUserId(String username) {
    if (username == null) {
      return null;
    }
    return IDS.computeIfAbsent(username, name -> {
      // Adding the name and reading the size under one lock gives each new name a distinct id.
      // computeIfAbsent runs this at most once per name.
      synchronized (NAMES) {
        NAMES.add(name);
        return Long.valueOf(NAMES.size());
      }
    });
  }

  /**
   * @return the username that has the id, or null if no username has it
   */
  public static String getUserName(int id) {
    synchronized (NAMES) {
      return id >= 1 && id <= NAMES.size() ? NAMES.get(id - 1) : null;
    }
  }
}
