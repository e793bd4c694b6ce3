package com.torneno.ag;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Java side of the group service: keeps the observers of group changes.
 */
public final class GroupServiceJavaImpl {

  /**
   * Observers can be added while the list is being iterated, without locking. The same observer
   * added twice is kept twice.
   */
  private static final List<GroupServiceObserver> observers = new CopyOnWriteArrayList<>();

  private GroupServiceJavaImpl() {
  }

  public static void addObserver(GroupServiceObserver groupServiceObserver) {
    observers.add(groupServiceObserver);
  }
}
