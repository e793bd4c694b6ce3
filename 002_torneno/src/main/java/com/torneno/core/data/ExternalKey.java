package com.torneno.core.data;

import java.io.Serializable;

/**
 * A key into an external system: the stored form of an external key value.
 * Registered with the DML array types; it
 * carries no members of its own here.
 */
public class ExternalKey implements Serializable {
  /**
   * Kept at 1 so serialized forms stay readable; changing it breaks them.
   */
  private static final long serialVersionUID = 1L;
}
