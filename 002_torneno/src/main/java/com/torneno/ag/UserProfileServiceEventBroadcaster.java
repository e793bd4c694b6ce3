package com.torneno.ag;

import java.util.List;

/**
 * Fans the changes made through the user profile service out to the registered observers.
 */
public class UserProfileServiceEventBroadcaster {

  /**
   * The broadcaster keeps the caller's list itself, not a copy, so later changes the caller makes
   * to that list show here.
   */
  private final List<UserProfileServiceEventObserver> observers;

  public UserProfileServiceEventBroadcaster(List<UserProfileServiceEventObserver> observers) {
    this.observers = observers;
  }
}
