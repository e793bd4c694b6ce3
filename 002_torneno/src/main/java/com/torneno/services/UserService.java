package com.torneno.services;

import com.torneno.services.types.UserProfile;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;

/**
 * Looks up users by username.
 */
public interface UserService {
    /**
     * Does a user with this username exist?
     */
    boolean doesUserExist(String username);
    
    /**
     * Gets a {@link UserProfile} for this user
     * @param username
     * @return user profile
     * @throws InvalidUserException
     */
    UserProfile getUserProfile(String username) throws InvalidUserException;
}
