package com.torneno.ap2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What the portal keeps for one portlet of a user's session: the portlet's attributes, and whether
 * the portlet has not been shown since its state was made.
 */
public class PortletState implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * This is a plain HashMap, so callers changing attributes from requests that run at once must
   * coordinate among themselves.
   */
  private final Map<String, Object> attributes = new HashMap<>();
  /**
   * The flag starts true, and only clearNew changes it.
   */
  private boolean isNew = true;

  /**
   * @return the portlet's attributes, which the caller may change
   */
  public Map<String, Object> getAttributes() {
    return attributes;
  }

  /**
   * Marks the state as seen.
   *
   * @return whether the state was new before this call
   */
  public synchronized boolean clearNew() {
    // The method is synchronized, so of two requests that show the portlet at once, only one gets
    // true.
    boolean wasNew = isNew;
    isNew = false;
    return wasNew;
  }
}
