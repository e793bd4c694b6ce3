package com.torneno.core.data;

import java.io.Serializable;

/**
 * A complex number: the stored form of a complex value in expressions.
 * Registered with the DML array types; it
 * carries no members of its own here.
 */
public class Complex implements Serializable {
  /**
   * Kept at 1 so serialized forms stay readable; changing it breaks them.
   */
  private static final long serialVersionUID = 1L;
}
