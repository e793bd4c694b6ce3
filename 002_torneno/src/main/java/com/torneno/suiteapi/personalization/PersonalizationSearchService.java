package com.torneno.suiteapi.personalization;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;

import java.sql.Timestamp;

/**
 * Provides personalization-specific capabilities for searching and permissions on the searches.
 *
 */
public interface PersonalizationSearchService extends ContextSensitiveService {

  // ***************************
  //
  // Static members
  //
  // ***************************

  public static final Integer INVALID = new Integer(-1);

  /**
   * Permission levels rise from NO_ACCESS at 0 up to ADMIN at 3; INVALID is -1, below them all.
   */
  public static final Integer NO_ACCESS = new Integer(0);
  public static final Integer VIEW = new Integer(1);
  public static final Integer LIMITED_EDIT = new Integer(2);
  public static final Integer ADMIN = new Integer(3);

  /**
   * generateSearchIndex is the only method here that writes data; all the others only read.
   */
  public static final boolean generateSearchIndex$UPDATES = true;
  public static final boolean getPermissionsForUserIdsForUser$UPDATES = false;
  public static final boolean getPermissionsForGroupIds$UPDATES = false;
  public static final boolean getPermissionsForGroupIdsForUser$UPDATES = false;
  public static final boolean getApplicationName$UPDATES = false;
  public static final boolean getWorkspace$UPDATES = false;
  public static final boolean getPermissionsForUserNames$UPDATES = false;
  public static final boolean getPermissionsForUserNamesForUser$UPDATES = false;



  // ***************************
  //
  // Instance members
  //
  // ***************************
  public String generateSearchIndex(Timestamp cutoffDate);

  @Deprecated
  public int[] getPermissionsForUserIdsForUser(Long userIds[], String username);

  /**
   * Returns one int level per group id, in the same order as the ids.
   */
  public int[] getPermissionsForGroupIds(Long groupIds[]);

  /**
   * Returns the permission level the given user has on each of the given groups.
   * @param groupIds
   * @param username
   * @return the permission level for each group id
   * @throws InvalidUserException
   */
  public int[] getPermissionsForGroupIdsForUser(Long groupIds[], String username)
  throws InvalidUserException;

  public String getApplicationName();

  public String[] getWorkspace();

  @Deprecated
  public int[] getPermissionsForUserNames(String usernames[]);

  @Deprecated
  public int[] getPermissionsForUserNamesForUser(String usernames[], String requestingUser);

}
