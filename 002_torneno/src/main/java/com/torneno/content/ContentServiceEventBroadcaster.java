package com.torneno.content;

import java.util.List;

/**
 * Fans the changes made through the content service out to the registered observers.
 */
public class ContentServiceEventBroadcaster {

  private final List<ContentServiceEventObserver> observers;

  /**
   * Keeps the list as given, not a copy, so later changes to it show here.
   */
  public ContentServiceEventBroadcaster(List<ContentServiceEventObserver> observers) {
    this.observers = observers;
  }
}
