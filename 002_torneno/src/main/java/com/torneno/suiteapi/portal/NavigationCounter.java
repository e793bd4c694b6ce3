package com.torneno.suiteapi.portal;

import com.torneno.services.ServiceContext;

/**
 * The class passed to NavigationButton.setCounterImplementation is expected to implement this.
 */
@Deprecated
public interface NavigationCounter {
  /**
   * Returns the count to display for a navigation button.
   * @param sc
   */
  Integer getCount(ServiceContext sc);
}
