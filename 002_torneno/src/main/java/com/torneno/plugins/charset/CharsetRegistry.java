package com.torneno.plugins.charset;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The charsets that plugins add to the web application, and the listeners to tell of them.
 */
public class CharsetRegistry {

  /**
   * The list is copy-on-write, so listeners can be added while others iterate it without locking.
   */
  private final List<CharsetListener> listeners = new CopyOnWriteArrayList<CharsetListener>();

  /** The listener is told of each charset added from now on. */
  public void addListener(CharsetListener listener) {
    listeners.add(listener);
  }
}
