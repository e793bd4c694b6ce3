package com.torneno.security.user.persistence;

import com.torneno.common.persistence.GenericDao;
import com.torneno.security.user.User;

import java.util.Map;
import java.util.Set;

/**
 * Stores and loads the users of the primary database.
 */
public interface UserDao extends GenericDao<User, Long> {

  /**
   * The user with the username, or null if the database has none.
   */
  User getByUsername(String username);

  /**
   * The users with the usernames, by username; usernames without a user are left out.
   */
  Map<String, User> getByUsername(Set<String> usernames);
}
