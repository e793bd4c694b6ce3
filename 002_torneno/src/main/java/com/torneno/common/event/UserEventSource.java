/*
 * Process-wide singleton that keeps user event listeners in descending priority order and passes
 * each login or logout to all of them. It is itself a medium-priority listener. Dispatch works on
 * an array snapshot taken under the list lock, so listeners added or removed during an event take
 * effect from the next event.
 */
package com.torneno.common.event;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public final class UserEventSource
    extends AbstractUserEventListener {
  private static final String LOG_NAME = UserEventSource.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  /**
   * Compares the priority of {@link AbstractUserEventListener}.
   */
  private static Comparator userEventPriorityComparator = new Comparator() {
    /**
     * Higher priorities sort first.
     * Non-{@link AbstractUserEventListener} objects sort before listeners.
     */
    public int compare(Object o1_, Object o2_) {
      if (!(o1_ instanceof AbstractUserEventListener)) {
        return -1;
      }
      if (!(o2_ instanceof AbstractUserEventListener)) {
        return 1;
      }

      AbstractUserEventListener ul1 = (AbstractUserEventListener)o1_;
      AbstractUserEventListener ul2 = (AbstractUserEventListener)o2_;
      return Integer.compare(ul2.getPriority(), ul1.getPriority());
    }
  };

  protected final List<AbstractUserEventListener> listeners = new LinkedList<AbstractUserEventListener>();

  protected static final UserEventSource instance = new UserEventSource();

  public static UserEventSource getInstance() {
    return instance;
  }

  private UserEventSource() {}

  public synchronized void addListener(AbstractUserEventListener l) {
    synchronized (listeners) {
      // The search uses compareTo, so the list must stay sorted by descending priority. When an
      // equal priority is found, the new listener goes ahead of the match: adding 2 to [3, 2, 1]
      // gives [3, 2new, 2, 1]. Adding 4 to [3, 2] returns -1 and inserts at 0.
      int ndx = Collections.binarySearch(listeners, l);
      if (ndx >= 0) {
        listeners.add(ndx, l);
        return;
      }

      // convert one's-complement of ndx to get the insertion
      // point (positive)
      int iPos = -ndx - 1;
      listeners.add(iPos, l);
    }
  }

  public synchronized void removeListener(AbstractUserEventListener l) {
    synchronized (listeners) {
      // Removal matches by equals, which compares only priority, so it drops the first listener
      // whose priority equals that of l.
      listeners.remove(l);
    }
  }

  protected synchronized AbstractUserEventListener[] getListeners() {

    synchronized (listeners) {
      return listeners.toArray(new AbstractUserEventListener[listeners.size()]);
    }
  }

  public void clear() {
    synchronized (listeners) {
      listeners.clear();
    }
  }

  @Override
  public void onLogin(UserEvent ue_) {
    AbstractUserEventListener[] l = this.getListeners();
    if (LOG.isDebugEnabled()) {
      LOG.debug("onLogin " + ue_ + ", listener count = " + l.length);
    }

    for (int i = 0; i < l.length; i++) {
      // Each listener runs in its own try, so a thrown Exception is logged and the remaining
      // listeners still receive the event.
      try {
        AbstractUserEventListener listener = l[i];
        listener.onLogin(ue_);
      } catch (Exception e) {
        LOG.error("UserEvent listener failed: onLogin " + e, e);
      }
    }
  }

  @Override
  public void onLogout(UserEvent ue_) {
    AbstractUserEventListener[] l = this.getListeners();
    if (LOG.isDebugEnabled()) {
      LOG.debug("onLogout " + ue_ + ", listener count = " + l.length);
    }

    for (int i = 0; i < l.length; i++) {
      try {
        AbstractUserEventListener listener = l[i];
        listener.onLogout(ue_);
      } catch (Exception e) {
        LOG.error("UserEvent listener failed: onLogout " + e, e);
      }
    }
  }
}
