package com.torneno.util;

import java.util.ArrayList;

/**
 * Keeps, per thread, the calls of one kind made while serving the current request, so that they
 * can be shown with the request (see the performance log filter).
 *
 * @param <C> the kind of call
 */
public class ThreadLocalCalls<C> {

  /**
   * Each thread starts with its own empty list. A list set to null stays null until it is cleared.
   */
  private final ThreadLocal<ArrayList<C>> calls = ThreadLocal.withInitial(ArrayList::new);

  /**
   * The calls recorded on this thread; the list itself, so that later calls are added to it.
   */
  public ArrayList<C> getThreadLocalData() {
    return calls.get();
  }

  /**
   * Records the calls of this thread in the given list from now on.
   */
  public void setThreadLocalData(ArrayList<C> data) {
    calls.set(data);
  }

  public void clearThreadLocalData() {
    // A new list is set rather than calling clear(), so a list taken earlier keeps its calls.
    calls.set(new ArrayList<C>());
  }
}
