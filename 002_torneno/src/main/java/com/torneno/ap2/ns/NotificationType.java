package com.torneno.ap2.ns;

import java.io.Serializable;

/**
 * A kind of notification that an application of the notification engine sends, as the engine
 * returns it with the application ({@link com.torneno.suiteapi.portal.Application}).
 */
public class NotificationType implements Serializable {
  /**
   * Kept at 1 so that instances serialized earlier still read after compatible changes.
   */
  private static final long serialVersionUID = 1L;
}
