package com.torneno.ag;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Java side of the user service: keeps the observers of user changes.
 */
public final class UserServiceJavaImpl {

  /**
   * This list is static, so every caller in the JVM adds to the same observers. Because it is
   * copy-on-write, adding needs no lock, and a reader sees the list as it was when the reading
   * began.
   */
  private static final List<UserServiceObserver> observers = new CopyOnWriteArrayList<>();

  private UserServiceJavaImpl() {
  }

  public static void addObserver(UserServiceObserver userServiceObserver) {
    // Nothing checks for duplicates, so an observer added twice is kept twice.
    observers.add(userServiceObserver);
  }
}
