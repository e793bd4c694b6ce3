package com.torneno.ag;

import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.InvalidNameException;
import com.torneno.suiteapi.common.exceptions.InvalidSupervisorException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.UserService;

import java.util.List;

/**
 * The personalization engine's user service for the server's own work
 * ("personalization-extended-user-service").
 */
public interface ExtendedUserService extends UserService {

  /**
   * The flags are true beside the methods that change users or tokens, false beside the ones that
   * only read.
   */
  boolean suggestUsernames$UPDATES = false;

  /**
   * @return at most maxResults usernames of active users that start with the query
   */
  List<String> suggestUsernames(String query, int maxResults);

  boolean deregisterAppTokenForUser$UPDATES = true;

  void deregisterAppTokenForUser(String username, String token) throws PrivilegeException;

  /**
   * True: this call creates users in other engines.
   */
  boolean recreateExistingDistributedUsers$UPDATES = true;

  /**
   * Creates the users again in the engines that lack them, from what this engine holds of them.
   */
  void recreateExistingDistributedUsers(String[] usernames)
      throws InvalidNameException, DuplicateNameException, InvalidSupervisorException, PrivilegeException;

  boolean isComponentHealthy$UPDATES = false;

  boolean isComponentHealthy(boolean logExceptions);
}
