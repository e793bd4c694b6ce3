package com.torneno.cache;

/**
 * A coupled key that holds its key itself, as made for a lookup or a removal.
 */
public class CoupledKeyIndependent extends CoupledKey {

  private static final long serialVersionUID = 1L;

  private final int keyType;
  private final Object key;

  /**
   * Key type and key are fixed at creation; a null key is allowed.
   */
  public CoupledKeyIndependent(int keyType, Object key) {
    this.keyType = keyType;
    this.key = key;
  }

  @Override
  public int getKeyType() {
    return keyType;
  }

  @Override
  public Object getKey() {
    return key;
  }
}
