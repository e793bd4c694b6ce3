package com.torneno.content;

import com.torneno.eventobservers.ObserverRegistration;

import java.util.List;

/**
 * Observes the changes made through the content service; each registration names the kind of
 * change and its handler.
 */
public interface ContentServiceEventObserver {

  /**
   * One registration per kind of change handled; an empty list handles none.
   */
  List<ObserverRegistration<?>> getRegistrations();
}
