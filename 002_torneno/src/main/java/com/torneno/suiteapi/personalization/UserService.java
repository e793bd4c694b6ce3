package com.torneno.suiteapi.personalization;

import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.services.ContextSensitiveSingletonService;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.Security;
import com.torneno.suiteapi.common.SuggestParam;
import com.torneno.suiteapi.common.Suggestion;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupTypeException;
import com.torneno.suiteapi.common.exceptions.InvalidLoginException;
import com.torneno.suiteapi.common.exceptions.InvalidNameException;
import com.torneno.suiteapi.common.exceptions.InvalidSupervisorException;
import com.torneno.suiteapi.common.exceptions.InvalidTitleException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.UnsupportedOperatorException;
import com.torneno.suiteapi.common.exceptions.UnsupportedRoleException;

/**
 * Methods for working with Appian users and groups
 *
 */
public interface UserService extends ContextSensitiveSingletonService {
   
   /** The <code>ACTION_SYSTEM_USER_CREATE</code> will allow the caller to create users */
   public static final Integer ACTION_SYSTEM_USER_CREATE = new Integer(0);
   /** The <code>ACTION_SYSTEM_USER_MODIFY_SECURITY_SETTINGS</code> will allow the caller 
    *  to change the security settings for the system
    */
   public static final Integer ACTION_SYSTEM_USER_MODIFY_SECURITY_SETTINGS = new Integer(1);
   
   /**
    * System action codes run from 0 to 7. Callers pass them to getSystemActions.
    */
   public static final Integer ACTION_SYSTEM_GROUP_CREATE_PUBLIC = new Integer(2);
   public static final Integer ACTION_SYSTEM_GROUP_CREATE = new Integer(3);
   /**
    * The public and non-public create actions take separate codes, so each must be queried on its
    * own.
    */
   public static final Integer  ACTION_SYSTEM_GROUPTYPE_CREATE_PUBLIC = new Integer(4);
   public static final Integer ACTION_SYSTEM_GROUPTYPE_CREATE = new Integer(5);
   
   
   /**
    * User action codes also start at 0. The same number means a system action or a user action
    * only by which method gets it. For example, 0 is ACTION_SYSTEM_USER_CREATE in getSystemActions
    * but ACTION_USER_DELETE_USER in getUserActions.
    */
   public static final Integer ACTION_SYSTEM_VIEW_DEACTIVATED_USERS = new Integer(6);
   public static final Integer ACTION_SYSTEM_GROUP_SET_DELEGATED_ADMIN_AT_GROUP_CREATION = new Integer(7);
      
   /** The <code>ACTION_USER_DELETE_USER</code> will allow the caller to delete users. */
   public static final Integer ACTION_USER_DELETE_USER = new Integer(0);
   /** The <code>ACTION_USER_EDIT_ALL_USER_ATTRIBUTES</code> will allow the caller to edit all 
    * the attributes of a user.
    */
   public static final Integer ACTION_USER_EDIT_ALL_USER_ATTRIBUTES = new Integer(1);
   
   /**
    * The limited edit action, 2, is a separate code from the full edit action, 1. A caller may
    * hold one without the other.
    */
   public static final Integer ACTION_USER_EDIT_LIMITED_USER_ATTRIBUTES = new Integer(2);
   /** The <code>ACTION_USER_VIEW_ALL_USER_ATTRIBUTES</code> will allow the caller to view all 
    * the attributes of a user.
    */
   public static final Integer ACTION_USER_VIEW_ALL_USER_ATTRIBUTES = new Integer(3);
   
   /**
    * The limited view action, 4, pairs with the full view action, 3, the same way edit actions 2
    * and 1 do.
    */
   public static final Integer ACTION_USER_VIEW_LIMITED_USER_ATTRIBUTES = new Integer(4);
   
   /**
    * The <code>ACTION_USER_VIEW_USER_EXISTENCE</code> will allow the caller to view information
    * whether a specified user exists.
    */   
   public static final Integer ACTION_USER_VIEW_USER_EXISTENCE = new Integer(5);
   /**
    * Deactivate and reactivate are separate codes, 6 and 7. Being allowed one does not imply the
    * other.
    */
   public static final Integer ACTION_USER_DEACTIVATE_USER = new Integer(6);
   public static final Integer ACTION_USER_REACTIVATE_USER = new Integer(7);
   

   /** 
    * The <code>createUser()</code> method creates a user.
    * @param user_
    * @return
    * @throws DuplicateNameException
    * @throws InvalidNameException
    * @throws InvalidSupervisorException
    * @throws PrivilegeException
    * @throws InvalidUserException
    */
   public String createUser(User user_) throws DuplicateNameException, InvalidNameException, InvalidSupervisorException, PrivilegeException,
         InvalidUserException;

   /**
    * Similar to createUser, except a collection of users can be provided.
    *
    * @param user_
    * @return
    * @throws DuplicateNameException
    * @throws InvalidNameException
    * @throws InvalidSupervisorException
    * @throws PrivilegeException
    * @throws InvalidUserException
    */
   public String[] createUsers(User[] user_) throws DuplicateNameException, InvalidNameException, InvalidSupervisorException, PrivilegeException,
         InvalidUserException;

   /**
    * <code>updateUser</code> should be used ONLY to update the current user's
    * information.
    * Conversely, <code>updateUsers</code> should be used if attempting to update
    * different users (i.e. an administrator).
    * 
    * @param user_ User to be updated
    * @throws InvalidUserException
    * @throws InvalidSupervisorException
    * @throws PrivilegeException
    */
   public void updateUser(User user_)throws InvalidUserException, InvalidSupervisorException, PrivilegeException;
   
   /**
    * @see #updateUser
    * @param userArray_
    * @throws InvalidUserException
    * @throws InvalidSupervisorException
    * @throws PrivilegeException
    */
   public void updateUsers(User userArray_[])throws InvalidUserException, InvalidSupervisorException, PrivilegeException;

   /**
    * getUser gets a user by name.
    * 
    * @param name_
    * @return
    * @throws InvalidUserException
    */
   public User getUser(String name_) throws InvalidUserException;

   /**
    * <p>getUsers gets Users by name.
    * @param names_
    * @return
    * @throws InvalidUserException
    */
   public User[] getUsers(String[] names_) throws InvalidUserException;

   /**
    * <p>getUserByUuid gets a user by UUID.
    * @param id_
    * @return
    * @throws InvalidUserException
    */
   public abstract User getUserByUuid(@ConvertWith(UuidParameterConverter.class) String id_) 
    throws InvalidUserException;

   /**
    * <p>getUsersByUuid gets Users by UUIDs.
    * @param ids_
    * @return
    * @throws InvalidUserException
    */
   public abstract User[] getUsersByUuid(@ConvertWith(UuidParameterConverter[].class) String[] ids_) 
    throws InvalidUserException;
   
   /**
    * Will return shallow objects for all users which meet the search.
    * @param user_
    * @param active_
    * @return
    * @throws UnsupportedOperatorException 
    */
   @Deprecated
   public User[] findUsers(UserSearch user_, boolean active_)
      throws UnsupportedOperatorException;

   /**
    * Will return shallow objects for all users which meet the search.
    * @param user_
    * @param active_
    * @param groupTypeId_
    * @return
    * @throws UnsupportedOperatorException
    * @throws InvalidGroupTypeException 
    */
   @Deprecated
   public User[] findUsersForGroupType(UserSearch user_, boolean active_, Long groupTypeId_)
      throws UnsupportedOperatorException, InvalidGroupTypeException;
   
   /**
    * This pages through the users of one group that match the search. startIndex_ and pageSize_
    * pick the window, and the sort column and order are passed as Integers, which may be null.
    */
   public ResultPage findUsersForGroupPaging(UserSearch user_, boolean active_, Long groupId_, int startIndex_, int pageSize_,
         Integer sortColumn_, Integer sortOrder_) 
      throws InvalidGroupException, UnsupportedOperatorException;

   /**
    * roleConstant_ picks which group role to test. A role the service does not recognize is
    * signalled by UnsupportedRoleException.
    */
   public boolean isUserInGroupByRole(String user_, Long groupId_, Integer roleConstant_)
      throws InvalidUserException, InvalidGroupException, UnsupportedRoleException;

   /**
    * authenticateUser is used to login a user. On failure an InvalidLoginException
    * is thrown.
    * 
    * @param username_
    * @param password_
    * @return UserProfile
    * @throws InvalidLoginException
    */
   @Deprecated
   public UserProfile authenticateUser(String username_, String password_)
      throws InvalidLoginException;
   
   /**
    * <p>authenticate is used to login a user. On failure an InvalidLoginException
    * is thrown.
    * 
    * @param name_
    * @param passwordBytes_
    * @return UserProfile
    * @throws InvalidLoginException
    */
   public UserProfile authenticate(final String name_, byte[] passwordBytes_)
      throws InvalidLoginException;

   /**
    * ChangeUserPassword will set the password for a user to the provided <code>password_</code>. 
    * <code>notifyUser_</code> tells whether the user should be notified of the change.
    * 
    * @param username_
    * @param password_
    * @param notifyUser_ 
    * @throws InvalidUserException
    * @throws PrivilegeException
    */
   public abstract void changeUserPassword( String username_, byte[] password_, boolean notifyUser_ )
      throws InvalidUserException, PrivilegeException;

   /**
    * Checks if a user exists.
    * 
    * @param userName_
    * @return true or false depending upon if username exists
    */
   public boolean doesUserExist(String userName_);
   
   /**
    * Checks if a username is available.
    * 
    * @param userName_
    * @return true or false depending upon if username is available
    */
   public boolean isUsernameAvailable(String userName_);

    /**
     * The rank list returns titles as UserRank values. The display form is a separate call and may
     * differ from it.
     */
    public UserRank[] getRankList();
    
    public UserRank[] getRankListForDisplay();
    
    /**
     * This returns the new title's id as a Long. updateTitle rejects an unknown title with
     * InvalidTitleException.
     */
    public Long createTitle(UserRank rank_) throws PrivilegeException;
    
    public void updateTitle(UserRank rank_) throws PrivilegeException, InvalidTitleException;
    
    /**
     * This returns the attributes defined for the user type.
     */
    public Attribute[] getAllUserTypeAttributes();
    
    
    /**
     * getUserActions allows the caller to query the ability of the current user to perform certain
     * actions. Some of these actions are directly related to the user currently logged in, others
     * are related to a pre-specified user.
     * 
     * @param username_
     * @param actions_
     * @return <code>Boolean</code> which is <code>true</code> for each action that the current user
     *         is allowed to perform and <code>false</code> otherwise. 
     *         Will be the same length as <code>actions_</code>
     * @throws InvalidUserException
     * @throws PrivilegeException
     */
    public Boolean[] getUserActions(String username_, Integer[] actions_) throws InvalidUserException, PrivilegeException;

    /**
     * getSystemActions allows the caller to query system capabilities. 
     * @param actions_
     * @return A Boolean array representing permissions
     */
    public Boolean[] getSystemActions(Integer[] actions_);
    
    /**
     * isSocialSecurityNumberUnique tests whether a particular social security number
     * is unique or not.
     *  
     * @param socialSecurityNumber_
     * @return <code>true</code> if it is unique and <code>false</code> otherwise.
     */
    public boolean isSocialSecurityNumberUnique(String socialSecurityNumber_);  
  
    /**
     * isPasswordValid tests whether a password is correct for a given user. It can
     * be very useful when verifying whether a given user knows her password
     * or not. 
     *  
     * @param username_
     * @param currentPassword_
     * @return <code>true</code> if the password is valid and <code>false</code> otherwise
     */
    @Deprecated
    public boolean isPasswordValid(final String username_, final String currentPassword_) throws InvalidUserException, PrivilegeException;
    
    /**
     * isUserPasswordValid tests whether a password is correct for a given user. It can
     * be very useful when verifying whether a given user knows her password
     * or not. 
     *  
     * @param username_
     * @param currentPassword_
     * @return <code>true</code> if the password is valid and <code>false</code> otherwise
     */
    public boolean isUserPasswordValid(final String username_, final byte[] currentPassword_) throws InvalidUserException, PrivilegeException;
    
    /**
     * reactivateUsers - reactivate the users
     * @param usernames_
     */
    public void reactivateUsers(String[] usernames_) throws InvalidUserException, PrivilegeException;
    
    /**
     * deactivateUser - deactivate the user
     * @param username_
     */
    public void deactivateUser(String username_) throws InvalidUserException, PrivilegeException;
    
    /**
     * deactivateUsers - deactivate the users
     * @param usernames_
     */
    public void deactivateUsers(String[] usernames_) throws InvalidUserException, PrivilegeException;
    
    /**
     * This pages through deactivated users. It uses the same paging and sort arguments as the
     * other paging methods.
     */
    public ResultPage getDeactivatedUsersPaging(int startIndex_, int pageSize_, Integer sortColumn_, Integer sortOrder_);
    
    
    /**
     * This is the paging form of findUsers. It throws UnsupportedOperatorException when an
     * operator in the search cannot be applied to its field.
     */
    public ResultPage findUsersPaging(UserSearch user_,boolean active_,
                                    int startIndex_,int pageSize_,
                                    Integer sortColumn_,Integer sortOrder_)
      throws UnsupportedOperatorException;
    
    
    
    
   /**
    * This lists the members of a group that hold a given role, one page at a time. An unknown
    * group, an unsupported role, or a caller without privilege each gives its own exception.
    */
   public abstract ResultPage getUsersForGroupByRolePaging(Long groupId_, Integer roleConstant_, 
        int startIndex_, int pageSize_,
        Integer sortColumn_, Integer sortOrder_)
      throws InvalidGroupException, UnsupportedRoleException, PrivilegeException;

   
   /**
    * This reports on the current user of this service's context, not on a named user.
    */
   public boolean isCurrentUserDeactivated();

   /**
    * These return values tied to the service context. Neither takes arguments.
    */
   public String getApplicationName();

   public String[] getWorkspace();

   /**
    * Get a list of Users from an array of user names
    * 
    * @param userNames_
    * @return ResultList of all information for users
    */
   public ResultList getUsersList(String[] userNames_);

   /**
    * Pages through all users, filtered only by deactivation state.
    * 
    * @param isActive_
    * @param startIndex_
    * @param pageSize_
    * @param sortColumn_
    * @param sortOrder_
    * @return
    */
   public ResultPage findAllUsersPaging(boolean isActive_, int startIndex_, int pageSize_,
                                        Integer sortColumn_, Integer sortOrder_);

   /**
    * <p>updateUsernames changes usernames. <code>oldUsernames_</code> & 
    * <code>newUsernames_</code> must correspond by index order.
    * The change is completed by {@link #commitUpdateUsernames()} or reversed by
    * {@link #rollbackUpdateUsernames()}.
    * 
    * @param oldUsernames_
    * @param newUsernames_
    * @param transactionTimestamp_
    * @throws IllegalArgumentException
    * @throws DuplicateNameException
    */
   @Deprecated
   public void updateUsernames(String[] oldUsernames_, String[] newUsernames_, long transactionTimestamp_)
      throws IllegalArgumentException, DuplicateNameException;
   
   /**
    * commitUpdateUsernames commits the username updates. See {@link #updateUsernames}.
    */
   @Deprecated
   public void commitUpdateUsernames();
   
   /**
    * <p>rollbackUpdateUsernames reverses the username updates. See {@link #updateUsernames}.
    */
   @Deprecated
   public void rollbackUpdateUsernames();
   
   /**
    * suggestUsers returns users suggested for the specified prefix
    * @param prefix_ prefix to search users.
    * @param maxResults_ maximum number of users to be returned.
    * @return String of suggested user names.
    */
   @Deprecated
   public String suggestUsers(String prefix_, int maxResults_);

   /**
    * searchUsersPaging returns a page of users matching the specified prefix
    * @param prefixString_ prefix to search users.
    * @param startIndex_
    * @param numResults_
    * @param sortByField_
    * @param sortAsc_
    * @return page of matching users
    */
   public ResultPage searchUsersPaging(String prefixString_, int startIndex_, int numResults_, Integer sortByField_, Integer sortAsc_);
   
   /**
    * Returns a suggestion list of users for each prefix specified.
    * @param prefix_ - strings for which to return suggestions
    * @param maxResults_ - maximum number of results to display
    * @return suggestions for each prefix
    */
   @Deprecated
   public Suggestion[][] suggestUsersBulk(String[] prefix_, int maxResults_);
   
   /**
    * reloadProperties reloads the properties.
    */
   @Deprecated
   public void reloadProperties();

   /**
    * Use to verify that the user service is available.
    * 
    * @return "" if no error occurred. If there was an error, a message
    *         is put in the return string. 
    */
   public String validate();
   
   /**
    * Adding a favorite can fail on privilege, but removing one declares only InvalidUserException.
    */
   public void addUserToFavorites(String userName_) throws InvalidUserException, PrivilegeException;
   
   public void removeUserFromFavorites(String userName_) throws InvalidUserException;

   /**
    * This pages through the current user's favorite users, using the usual paging and sort
    * arguments.
    */
   public ResultPage getFavoriteUsers(int startIndex_, int pageSize_,
		   							  Integer sortColumn_, Integer sortOrder_);
   
   /**
    * The two overloads differ only in groupIds_, which narrows the suggestions to those groups.
    * filterOr_ is a Boolean and may be null.
    */
   public String suggest(String prefixString_, int maxResults_, SuggestParam[] filters_, Boolean filterOr_);
   
   public String suggest(String prefixString_, int maxResults_, SuggestParam[] filters_, Boolean filterOr_, Long[] groupIds_);
   
   
   /**
    * This older overload takes no username. The overload below names the user whose login attempt
    * is recorded.
    */
   @Deprecated
   public boolean loginAttempt(boolean successful_);
   /**
    * Both overloads are flagged as updating, since recording an attempt changes user state.
    */
   public boolean loginAttempt(String username_, boolean successful_);
   /**
    * Unlocking a named user needs privilege.
    */
   public void unlockUser(String username_) throws InvalidUserException, PrivilegeException;
   /**
    * The password check takes already encoded bytes, not plain text.
    */
   public boolean isPasswordUnique(String username_, byte[] encodedPassword_) throws PrivilegeException, InvalidUserException;
   
   /**
    * Setting security needs privilege and may fail on an unknown user or group. Reading it
    * declares only PrivilegeException.
    */
   public void setSecurityForUser(String username, Security security) throws PrivilegeException, InvalidUserException, InvalidGroupException;
   public Security getSecurityForUser(String username) throws PrivilegeException;
   /**
    * <p>Rename users defined in {@code oldNames_} to {@code newUsernames_}. Note that the conversion process 
    * converts UUIDs to usernames using {@link UuidParameterConverter}. As such, if UUIDs cannot be converted
    * before the renaming operation, this operation will fail.
    * 
    * @param oldNames_ users whose names should be changed, defined by their UUIDs
    * @param newUsernames_ the new usernames corresponding by index order to the UUIDs specified in 
    * {@code oldNames_}
    * @throws AppianRuntimeException if for any reason the provided operation could not complete successfully 
    */
   public void renameUsersByUuid(@ConvertWith(UuidParameterConverter[].class) String[] oldNames_, String[] newUsernames_) throws AppianRuntimeException;
      
   /**
    * Flags indicating for each method whether it updates user records.
    */
   public static boolean createUser$UPDATES                  = true;
   /**
    * These flags tell, per method name, whether the call changes user records. Overloads share one
    * flag; for example, suggest and loginAttempt each have a single flag. The flags are public,
    * static and not final, so any code can change them at run time. A new method needs its own
    * flag added here.
    */
   public static boolean createUsers$UPDATES                 = true;
   public static boolean updateUser$UPDATES                  = true;
   public static boolean updateUsers$UPDATES                 = true;
   public static boolean getUser$UPDATES                     = false;
   public static boolean getUsers$UPDATES                    = false;
   public static boolean getUserByUuid$UPDATES               = false;
   public static boolean getUsersByUuid$UPDATES              = false;
   public static boolean findUsers$UPDATES                   = false;
   public static boolean findUsersForGroupType$UPDATES       = false;
   public static boolean findUsersForGroupPaging$UPDATES     = false;
   public static boolean isUserInGroupByRole$UPDATES         = false;
   public static boolean authenticateUser$UPDATES            = false;
   public static boolean authenticate$UPDATES                = false;
   public static boolean changeUserPassword$UPDATES          = true;
   public static boolean doesUserExist$UPDATES               = false;
   public static boolean isUsernameAvailable$UPDATES         = false;
   public static boolean getRankList$UPDATES                 = false;
   public static boolean getRankListForDisplay$UPDATES       = false;
   public static boolean createTitle$UPDATES                 = true;
   public static boolean updateTitle$UPDATES                 = true;
   public static boolean getAllUserTypeAttributes$UPDATES    = false;
   public static boolean getUserActions$UPDATES              = false;
   public static boolean getSystemActions$UPDATES            = false;
   public static boolean isSocialSecurityNumberUnique$UPDATES        = false;
   public static boolean isPasswordValid$UPDATES             = false;
   public static boolean isUserPasswordValid$UPDATES         = false;
   public static boolean reactivateUsers$UPDATES             = true;
   public static boolean deactivateUser$UPDATES              = true;
   public static boolean deactivateUsers$UPDATES             = true;
   public static boolean getDeactivatedUsersPaging$UPDATES   = false;
   public static boolean findUsersPaging$UPDATES             = false;
   public static boolean getUsersForGroupByRolePaging$UPDATES = false;
   public static boolean isCurrentUserDeactivated$UPDATES    = false;
   public static boolean getApplicationName$UPDATES          = false;
   public static boolean getWorkspace$UPDATES                = false;
   public static boolean getUsersList$UPDATES                = false;
   public static boolean findAllUsersPaging$UPDATES          = false;
   /**
    * The username update, commit and rollback calls all count as updates. That includes rollback,
    * since it also changes records.
    */
   public static boolean updateUsernames$UPDATES             = true;
   public static boolean commitUpdateUsernames$UPDATES       = true;
   public static boolean rollbackUpdateUsernames$UPDATES     = true;
   public static boolean suggestUsers$UPDATES                = false;
   public static boolean searchUsersPaging$UPDATES           = false;
   public static boolean suggestUsersBulk$UPDATES            = false;
   public static boolean reloadProperties$UPDATES            = false;
   public static boolean validate$UPDATES                    = false;
   /**
    * Both favorite calls are marked as updates because they change the caller's favorite list.
    */
   public static boolean addUserToFavorites$UPDATES          = true;
   public static boolean removeUserFromFavorites$UPDATES     = true;
   public static boolean getFavoriteUsers$UPDATES            = false;
   public static boolean suggest$UPDATES                     = false;
   public static boolean loginAttempt$UPDATES                = true;
   public static boolean unlockUser$UPDATES                  = true;
   public static boolean isPasswordUnique$UPDATES            = false;
   public static boolean setSecurityForUser$UPDATES          = true;
   public static boolean getSecurityForUser$UPDATES          = false;
   public static boolean renameUsersByUuid$UPDATES           = true;
}
