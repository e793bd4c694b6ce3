package com.torneno.ag;

/**
 * Notified after the user service changed a user.
 */
public interface UserServiceObserver {
  /**
   * The method takes no arguments, so an observer learns only that some user changed, not which
   * user or how.
   */
  void modifiedUser();
}
