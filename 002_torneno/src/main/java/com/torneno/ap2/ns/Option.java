package com.torneno.ap2.ns;

import java.io.Serializable;

/**
 * A delivery option of a notification medium, as the notification engine returns it with the
 * medium ({@link com.torneno.suiteapi.portal.Medium}).
 */
public class Option implements Serializable {
  /**
   * Kept at 1 so that instances serialized earlier still read after compatible changes.
   */
  private static final long serialVersionUID = 1L;
}
