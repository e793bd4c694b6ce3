package com.torneno.cache;

/**
 * A cache whose values are stored under several keys at once (see {@link CoupledKeyShared}).
 * Putting a value under a shared key couples the value to that key set, so
 * {@link CoupledElements#getCoupledKeys()} of a cached value gives the keys it is stored under.
 */
public interface CoupledCache extends Cache {

  /**
   * Removes all the given keys in one step.
   */
  void remove(CoupledKey[] coupledKeys);
}
