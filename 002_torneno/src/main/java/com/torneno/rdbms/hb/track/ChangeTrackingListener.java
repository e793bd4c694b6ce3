package com.torneno.rdbms.hb.track;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The change tracking of one data source: the listeners of its tracked changes.
 */
public class ChangeTrackingListener {

  /**
   * Copy-on-write lets listeners be added or removed while others iterate. Each iteration sees the
   * listeners as they were when it began.
   */
  private final Collection<RdbmsTrackedChangesListener> trackedChangesListeners = new CopyOnWriteArrayList<>();

  /**
   * @return the live collection of listeners; callers add and remove theirs in place
   */
  public Collection<RdbmsTrackedChangesListener> getTrackedChangesListeners() {
    return trackedChangesListeners;
  }
}
