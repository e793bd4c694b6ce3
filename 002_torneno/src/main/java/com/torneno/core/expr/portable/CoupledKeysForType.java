package com.torneno.core.expr.portable;

import com.torneno.cache.CoupledElements;
import com.torneno.cache.CoupledKey;

/**
 * The keys under which one data type is cached: slot 0 its id, slot 1 its qualified name, slot 2
 * its external type id.
 */
public class CoupledKeysForType extends CoupledElements {
  private static final long serialVersionUID = 1L;

  public static final int KEY_ID = 0;
  public static final int KEY_QNAME = 1;
  public static final int KEY_EXTERNAL_TYPE_ID = 2;
  private static final int COUNT = 3;

  /**
   * Keys filled from the given keys, each in the slot of its key type.
   */
  public CoupledKeysForType(CoupledKey[] keys) {
    // Three slots: KEY_ID, KEY_QNAME and KEY_EXTERNAL_TYPE_ID.
    super(COUNT);
    for (CoupledKey k : keys) {
      // The slot is the key's type, so the order of the array doesn't matter; the error names the
      // key.
      addCoupledElementOrError(k.getKeyType(), k.getKey(), "Could not add key " + k);
    }
  }
}
