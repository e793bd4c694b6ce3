package com.torneno.suiteapi.portal;

import java.io.Serializable;

/**
 * A menu of the portal's navigation, found by its key; see {@link NavigationService}.
 */
public class NavigationMenu implements Serializable {
  /**
   * Serialized forms stay compatible only while this stays 1.
   */
  private static final long serialVersionUID = 1L;
}
