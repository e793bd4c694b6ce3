package com.torneno.security.auth.activity;

/**
 * Tracks which users are active. Kept in the search server's "user-activity" index or, when the
 * feature toggle for that is off, in memory (see AppianSearchSpringConfig).
 */
public interface UserActivityService {
}
