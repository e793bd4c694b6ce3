package com.torneno.security.user.service;

import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.type.refs.UserRef;

import java.util.Map;
import java.util.Set;

/**
 * The users of the primary database: each stored object refers to a user by the id of the user's
 * row, which is made the first time the user is needed.
 */
public interface UserService {

  /**
   * The reference to the user's row (its database id and the user's uuid), or null if the
   * database has no row for the user yet.
   */
  UserRef getUserRef(String username);

  /**
   * Makes a row for each of the users that has none.
   *
   * @return the references to the users' rows, by username
   */
  Map<String, UserRef> ensureUsersExist(Set<String> usernames);

  /**
   * The same as the set form; a username given twice is made and returned once.
   */
  Map<String, UserRef> ensureUsersExist(String... usernames);

  /**
   * Checks that the user exists in the engine and that the caller may see the user.
   */
  void ensureCanSeeUser(String username) throws InsufficientPrivilegesException;

  /**
   * The references to the rows of the users that the user follows, in a new set.
   */
  Set<UserRef> getFollowingList(String username);

  /**
   * The usernames of the users with the database ids, by id; ids without a row are left out.
   */
  Map<Long, String> getUsernamesFromIds(Set<Long> ids);
}
