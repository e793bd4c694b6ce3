package com.torneno.cache;

/**
 * A coupled key that reads its key from the key set shared by all entries of one cached value:
 * the element of that set at the slot given by the key type.
 */
public class CoupledKeyShared extends CoupledKey {

  private static final long serialVersionUID = 1L;

  private final int keyType;
  private final CoupledElements coupledKeys;

  public CoupledKeyShared(int keyType, CoupledElements coupledKeys) {
    this.keyType = keyType;
    this.coupledKeys = coupledKeys;
  }

  @Override
  public int getKeyType() {
    return keyType;
  }

  @Override
  public Object getKey() {
    // Read from the shared set on each call, so the element at this slot must not change while
    // this key sits in a cache, or the key's hash changes and the entry can no longer be found.
    return coupledKeys.getElement(keyType);
  }

  /**
   * The key set this key reads from.
   */
  public CoupledElements getCoupledElements() {
    return coupledKeys;
  }
}
