package com.torneno.ag;

/**
 * Observes the changes made through the user profile service.
 */
public interface UserProfileServiceEventObserver {
}
