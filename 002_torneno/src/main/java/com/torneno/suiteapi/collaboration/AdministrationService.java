package com.torneno.suiteapi.collaboration;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.InvalidDataFormatException;
import com.torneno.suiteapi.common.exceptions.InvalidFolderException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

import java.sql.Timestamp;

/**
 * Each NAME$UPDATES constant states whether the method of that name changes stored state; true
 * marks a write, false a read-only call.
 */
@Deprecated
public interface AdministrationService extends ContextSensitiveService {

  /**
   * Keep these flags matched to the method names; a new method needs its own flag.
   */
  boolean getUserSpaceUsage$UPDATES = false;
  boolean getUserSpace$UPDATES = false;
  boolean setUserSpaceUsage$UPDATES = true;
  boolean notifyGroupDeletion$UPDATES = true;
  boolean notifyGroupsDeletion$UPDATES = true;
  boolean activateUserSession$UPDATES = true;
  boolean insertUser$UPDATES = true;
  boolean insertUsersBulk$UPDATES = true;
  boolean setAdministratorGroup$UPDATES = true;
  boolean getApplicationName$UPDATES = false;
  boolean getWorkspace$UPDATES = false;
  boolean validateGroupMembership$UPDATES = false;
  boolean updateUsernames$UPDATES = true;
  boolean commitUpdateUsernames$UPDATES = true;
  boolean rollbackUpdateUsernames$UPDATES = true;
  boolean changePartitionPaths$UPDATES = true;
  /**
   * Marked false even though the method reloads properties; it writes no stored data.
   */
  boolean reloadProperties$UPDATES = false;
  boolean validate$UPDATES = false;
  boolean getSystemFolderId$UPDATES = false;

  @Deprecated
  UserSpace getUserSpaceUsage() throws InvalidUserException;

  @Deprecated
  UserSpace getUserSpace() throws InvalidUserException;

  @Deprecated
  void setUserSpaceUsage(String username, Long spaceUsage) throws InvalidUserException;

  /**
   * Call after a group is deleted so that references held by this application are cleaned up.
   */
  void notifyGroupDeletion(Long groupId);

  /**
   * Batch form of notifyGroupDeletion.
   */
  void notifyGroupsDeletion(Long[] groupIds);

  /**
   * Both arrays are read together, so they are expected to have the same length.
   */
  @Deprecated
  Void activateUserSession(Long[] userIds, Long[] sessionIds) throws InvalidUserException;

  /**
   * asofdate stamps the inserted user's record.
   */
  void insertUser(String username, Timestamp asofdate) throws InvalidDataFormatException;

  /**
   * Inserts all users that are not already in this application's user table.
   */
  void insertUsersBulk(String users[]) throws NullPointerException;

  /**
   * Changes the Collab Administration group.
   */
  void setAdministratorGroup(Long groupId) throws InvalidGroupException;

  String getApplicationName();

  String[] getWorkspace();

  @Deprecated
  boolean validateGroupMembership(Long userID[], Long groupID[]) throws InvalidUserException;

  /**
   * Old and new names pair up by index; the change is finished with commitUpdateUsernames or
   * undone with rollbackUpdateUsernames.
   */
  @Deprecated
  void updateUsernames(String[] oldUsername, String[] newUsername, long requestingUserId)
      throws IllegalArgumentException, PrivilegeException, DuplicateNameException;

  /**
   * Makes the changes started by updateUsernames permanent.
   */
  @Deprecated
  void commitUpdateUsernames();

  /**
   * Discards the changes started by updateUsernames.
   */
  @Deprecated
  void rollbackUpdateUsernames();

  /**
   * Updates all folder paths by replacing an old suffix with a new one.
   *
   * @param newSuffix - the new path to replace all occurrences of the old suffix
   * @param oldSuffix - the path being replaced
   */
  void changePartitionPaths(String newSuffix, String oldSuffix);

  /**
   * Causes the application to reload its configuration properties from the configuration files.
   */
  @Deprecated
  void reloadProperties();

  /**
   * Returns the outcome of the check as text.
   */
  String validate();

  // returns the id of the system folder with the given name
  Long getSystemFolderId(String folderName) throws InvalidFolderException;

}
