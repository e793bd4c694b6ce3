package com.torneno.core.data;

import java.io.Serializable;

/**
 * The storage of a reference to a field of a record type, the value of a record field reference
 * expression.
 */
public class RecordField implements Serializable {
  /**
   * Kept at 1 so serialized forms stay readable; changing it breaks them.
   */
  private static final long serialVersionUID = 1L;
}
