package com.torneno.services;

import com.torneno.services.exceptions.InvalidUserException;
import com.torneno.services.types.UserProfile;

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
