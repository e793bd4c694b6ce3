/*
 * Bundles a Spawning, a Recurrence and a RecurrenceInstance setting behind plain getters and
 * setters, and any of the three may be null. As a JSONCacheable, it reports no hidden attributes.
 */
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.JSONCacheable;

import java.io.Serializable;
import java.util.HashSet;

public class MultipleInstance implements JSONCacheable, Serializable {

  private Spawning _spawning;

  private Recurrence _recurrence;

  private RecurrenceInstance _recurrenceInstance;

  /**
   * Returns a new empty set on each call, so a caller may modify it without affecting later calls.
   */
  public HashSet getHiddenAttributes() {
    // we don't need to hide anything
    return new HashSet();
  }

  public Recurrence getRecurrence() {
    return _recurrence;
  }

  public void setRecurrence(Recurrence recurrenceConfiguration_) {
    _recurrence = recurrenceConfiguration_;
  }

  public Spawning getSpawning() {
    return _spawning;
  }

  public void setSpawning(Spawning spawningConfiguration_) {
    _spawning = spawningConfiguration_;
  }

  public RecurrenceInstance getRecurrenceInstance() {
    return _recurrenceInstance;
  }

  public void setRecurrenceInstance(RecurrenceInstance rec_) {
    _recurrenceInstance = rec_;
  }
}
