package com.torneno.security.auth.activity;

/**
 * The {@link UserActivityService} that keeps the activity in memory, used when the search server
 * is not used for tracking active users.
 */
public class UserActivityServiceMemImpl implements UserActivityService {
}
