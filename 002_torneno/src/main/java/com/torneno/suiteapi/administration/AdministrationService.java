package com.torneno.suiteapi.administration;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.Security;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.DatabaseStatus;

/**
 * Defines the methods for administering the Admin Console.
 *
 * @deprecated Admin Console has been deprecated
 */
@Deprecated
public interface AdministrationService extends ContextSensitiveService
{
  /**
   * Each $UPDATES flag records whether the matching method changes data: true for the two setters,
   * false for the readers and database validation.
   */
  static boolean getPermissionsForAdminConsole$UPDATES = false;

  static boolean setSecurityForAdminConsole$UPDATES = true;

  static boolean getSecurityForAdminConsole$UPDATES = false;

  static boolean setActorsInRolesForAdminConsole$UPDATES = true;

  static boolean validateDatabase$UPDATES = false;

  /**
   * Returns the administration console permissions for the current user.
   *
   * @return administration console permissions for the current user.
   */
  public AdminConsolePermissions getPermissionsForAdminConsole() ;

  /**
   * Sets the administration console <code>Security</code>.
   *
   * @param security_ the administration console <code>Security</code>
   * to be updated.
   * @throws PrivilegeException if the currently logged user does not
   * have permissions to set the <code>Security</code>.
   * @throws InvalidUserException if a user in <code>security_</code> is not
   * an existing user.
   * @throws InvalidGroupException if a group in <code>security_</code> is not
   * an existing group.
   */
  public void setSecurityForAdminConsole(Security security_)
    throws PrivilegeException,
      InvalidUserException,
      InvalidGroupException;

  /**
   * Returns the admin console <code>Security</code>.
   *
   * @return the admin console <code>Security</code>.
   */
  public Security getSecurityForAdminConsole() ;

  /**
   * Sets the roles in the administration console for the users and groups specified.
   *
   * @param userIds_ the array of <code>usernames</code>, specifying which users to set the
   * roles for.
   * @param roles_ the 2D array of roles to set for each user specified
   * by <code>userIds_</code>.  For user <code>userIds_[0]</code>,
   * <code>roles_[0]</code> should have all the roles to set.
   * @param groupIds_ the array of <code>groupIds</code>, specifying which groups to set the
   * roles for.
   * @param groupRoles_ the 2D array of roles to set for each group specified
   * by <code>groupIds_</code>.  For group <code>groupIds_[0]</code>,
   * <code>groupRoles_[0]</code> should have all the roles to set.
   * @throws InvalidUserException if a <code>username</code> in <code>userIds_</code>
   * cannot be identified.
   * @throws InvalidGroupException if a <code>groupId</code> in <code>groupIds_</code>
   * cannot be identified.
   * @throws PrivilegeException if the user does not have privileges to perform this action.
   */
  public void setActorsInRolesForAdminConsole(String[] userIds_,
                                              String[][] roles_,
                                              Long[] groupIds_,
                                              String[][] groupRoles_)
    throws PrivilegeException,
      InvalidUserException,
      InvalidGroupException;


	/**
	 * Validates the Appian database for orphaned records.
	 *
	 * @param mode_ mode used to validate the database.
	 * @return the status of the database.
	 */
  public DatabaseStatus  validateDatabase(int mode_);
}
