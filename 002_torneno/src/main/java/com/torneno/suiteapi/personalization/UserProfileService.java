package com.torneno.suiteapi.personalization;

import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.services.ContextSensitiveSingletonService;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidLoginException;
import com.torneno.suiteapi.common.exceptions.InvalidNameException;
import com.torneno.suiteapi.common.exceptions.InvalidSupervisorException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.UnsupportedOperatorException;
import com.torneno.suiteapi.common.exceptions.UnsupportedRoleException;

import java.sql.Timestamp;

/**
 * Interface to a Personalization service
 */
public interface UserProfileService extends ContextSensitiveSingletonService {

    /**
     * Each method has a matching interface constant, implicitly public static final, named after
     * it plus $UPDATES. It is true only for the create, update and setUserPreferences methods.
     * Rename the constant whenever its method is renamed.
     */
    boolean getUser$UPDATES = false;

    // main methods

    /**
     * Get a single user object.
     *
     * @param username
     * @return the requested user object.
     * @throws InvalidUserException
     */
    UserProfile getUser(String username) throws InvalidUserException;

    boolean getUsers$UPDATES = false;

    /**
     * Get multiple user objects.
     *
     * @param usernames
     * @return the requested user objects.
     * @throws InvalidUserException
     */
    UserProfile[] getUsers(String[] usernames) throws InvalidUserException;

    /**
     * This uses the same UuidParameterConverter that User applies to getUuid.
     */
    boolean getUserByUuid$UPDATES = false;

    /**
     * Get a single user object using the user unique identifier.
     *
     * @param userUid
     * @return the requested user object.
     * @throws InvalidUserException
     */
    UserProfile getUserByUuid(@ConvertWith(UuidParameterConverter.class)String userUid) throws InvalidUserException;

    /**
     * "String userUids[]" is the same type as String[]. The converter is given as an array class
     * to match.
     */
    boolean getUsersByUuid$UPDATES = false;

    /**
     * Get multiple user objects using the user unique identifiers.
     *
     * @param userUids
     * @return the requested user objects.
     * @throws InvalidUserException
     */
    UserProfile[] getUsersByUuid(@ConvertWith(UuidParameterConverter[].class)String userUids[]) throws InvalidUserException;

    boolean getUsersCreation$UPDATES = false;

    /**
     * @param usernames
     * @return Creation date/time for the requested objects.
     */
    Timestamp[] getUsersCreation(String[] usernames) throws InvalidUserException;

    /**
     * Deprecated. sortField and sortOrder are boxed, so the signature allows null.
     */
    boolean getUsersForGroupByRolePaging$UPDATES = false;

    /**
     * @param groupId
     * @param role
     * @param startIndex
     * @param batchSize
     * @param sortField
     * @param sortOrder
     * @return Matching user objects, starting at $startIndex$ and returning a maximum of $batchSize$ objects with the
     *         given role for the given group.
     * @throws InvalidGroupException
     * @throws UnsupportedRoleException
     */
    @Deprecated
    UserProfile[] getUsersForGroupByRolePaging(Long groupId, int role, int startIndex, int batchSize, Integer sortField, Integer sortOrder)
            throws InvalidGroupException, UnsupportedRoleException;

    /**
     * Deprecated, and the password is passed as a plain String.
     */
    boolean authenticateUser$UPDATES = false;

    /**
     * Verify a user password.
     *
     * @param username
     * @param password
     * @return the user object.
     * @throws InvalidLoginException
     */
    @Deprecated
    UserProfile authenticateUser(String username, String password) throws InvalidLoginException;

    /**
     * Deprecated. findUsersPaging takes the same search and filter flag plus paging arguments.
     */
    boolean findUsers$UPDATES = false;

    /**
     * Search for users by search parameters.
     *
     * @param search
     * @param filterCurrentUser By UserSearch specification
     * @return Matching user objects.
     * @throws UnsupportedOperatorException
     */
    @Deprecated
    UserProfile[] findUsers(UserSearch search, boolean filterCurrentUser) throws UnsupportedOperatorException;

    boolean findUsersPaging$UPDATES = false;

    /**
     * Paging version: Search for users by search parameters.
     *
     * @param search
     * @param filterCurrentUser By UserSearch specification
     * @param startIndex
     * @param batchSize
     * @param sortField
     * @param sortOrder
     * @return ResultPage with requested user objects.
     * @throws UnsupportedOperatorException
     */
    ResultPage findUsersPaging(UserSearch search, boolean filterCurrentUser, int startIndex, int batchSize, Integer sortField,
            Integer sortOrder) throws UnsupportedOperatorException;

    /**
     * This is true because it creates data.
     */
    boolean createUser$UPDATES = true;

    /**
     * Create a user object.
     *
     * @param user
     * @return username for the created user.
     * @throws DuplicateNameException
     * @throws PrivilegeException
     * @throws InvalidSupervisorException
     * @throws InvalidUserException
     * @throws InvalidNameException
     */
    String createUser(UserProfile user) throws DuplicateNameException, PrivilegeException, InvalidSupervisorException, InvalidUserException,
            InvalidNameException;

    boolean createUsers$UPDATES = true;

    /**
     * Create multiple user objects.
     *
     * @param users
     * @return usernames for the created users.
     * @throws DuplicateNameException
     * @throws InvalidNameException
     * @throws PrivilegeException
     * @throws InvalidSupervisorException
     * @throws InvalidUserException
     */
    String[] createUsers(UserProfile[] users) throws DuplicateNameException, InvalidNameException, PrivilegeException, InvalidSupervisorException,
            InvalidUserException;

    boolean updateUser$UPDATES = true;

    /**
     * Update a user object
     *
     * @param user
     * @throws InvalidUserException
     * @throws PrivilegeException
     * @throws InvalidSupervisorException
     */
    void updateUser(UserProfile user) throws InvalidUserException, InvalidSupervisorException, PrivilegeException;

    boolean updateUsers$UPDATES = true;

    /**
     * Update multiple user objects
     *
     * @param users
     * @throws InvalidUserException
     * @throws PrivilegeException
     * @throws InvalidSupervisorException
     */
    void updateUsers(UserProfile[] users) throws InvalidUserException, InvalidSupervisorException, PrivilegeException;

    /**
     * Unlike findUsersPaging, this takes no search criteria; only filterCurrentUser narrows the
     * result.
     */
    boolean findAllUsersPaging$UPDATES = false;

    /**
     * Paging version: Find all users according to SortFields and paging specifications.
     *
     * @param filterCurrentUser
     * @param startIndex
     * @param batchSize
     * @param sortField
     * @param sortOrder
     * @return ResultPage with requested user objects.
     */
    ResultPage findAllUsersPaging(boolean filterCurrentUser, int startIndex, int batchSize, Integer sortField, Integer sortOrder);

    boolean searchUserProfilesPaging$UPDATES = false;

    /**
     * Paging version: Search for users by search string.
     *
     * @param searchString
     * @param startIndex
     * @param batchSize
     * @param sortField
     * @param sortOrder
     * @return Matching user objects.
     */
    ResultPage searchUserProfilesPaging(String searchString, int startIndex, int batchSize, Integer sortField, Integer sortOrder);

    boolean getApplicationName$UPDATES = false;

    /**
     * @return Name of calling application.
     */
    String getApplicationName();

    boolean getWorkspace$UPDATES = false;

    /**
     * @return Names of workspace objects.
     */
    String[] getWorkspace();

    /**
     * There is no username parameter: the get and set pair act on the calling user.
     */
    boolean getUserPreferences$UPDATES = false;

    /**
     * Get the user's preferences.
     *
     * @return the user preferences of the calling user
     */
    UserPreferences getUserPreferences();

    /**
     * This is true because it writes preferences, while the getter above is false.
     */
    boolean setUserPreferences$UPDATES = true;

    /**
     * Set the user's preferences.
     *
     * @param userPreferences
     */
    void setUserPreferences(UserPreferences userPreferences);

}
