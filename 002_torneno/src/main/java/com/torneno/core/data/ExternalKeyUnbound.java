package com.torneno.core.data;

import java.io.Serializable;

/**
 * An external key that is not yet bound to its external system.
 * Registered with the DML array types; it
 * carries no members of its own here.
 */
public class ExternalKeyUnbound implements Serializable {
  /**
   * Kept at 1 so serialized forms stay readable; changing it breaks them.
   */
  private static final long serialVersionUID = 1L;
}
