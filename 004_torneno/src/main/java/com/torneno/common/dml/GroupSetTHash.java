package com.torneno.common.dml;

import gnu.trove.impl.PrimeFinder;

/**
 * Base of the open-addressing hash tables of the group sets: it keeps the number of distinct keys
 * and the number of free slots, sizes the table to a prime and grows it (through
 * {@link #rehash(int)}) when it gets too full. Subclasses hold the slots.
 */
public abstract class GroupSetTHash {

  /** The load above which the table grows. */
  protected static final float DEFAULT_LOAD_FACTOR = 0.5f;

  /** The number of distinct keys. */
  protected transient int size;

  /** The number of slots never used. */
  protected transient int free;

  /** The number of keys above which the table grows. */
  protected int maxSize;

  public int size() {
    return size;
  }

  /**
   * @return the number of distinct keys
   */
  public int countUnique() {
    return size;
  }

  public boolean isEmpty() {
    return 0 == size;
  }

  /**
   * @return the number of slots
   */
  public abstract int capacity();

  /**
   * Moves the entries into a table of the new capacity.
   */
  protected abstract void rehash(int newCapacity);

  /**
   * Sizes the table for the given number of keys.
   *
   * @return the capacity the subclass must allocate, a prime above twice the number of keys
   */
  protected int setUp(int initialCapacity) {
    // Room for the keys at half load, never below 5, then rounded up to a prime from Trove's
    // table. For example, 10 keys ask for at least 20 slots.
    int capacity = PrimeFinder.nextPrime(Math.max(5, (int) Math.ceil(initialCapacity / DEFAULT_LOAD_FACTOR)));
    computeMaxSize(capacity);
    size = 0;
    return capacity;
  }

  /**
   * Grows the table, if needed, so that desiredCapacity more keys fit without a rehash.
   */
  protected void ensureCapacity(int desiredCapacity) {
    // Grows only when the desired keys exceed the room left below maxSize. The new table holds the
    // current and desired keys at half load.
    if (desiredCapacity > maxSize - size()) {
      rehash(PrimeFinder.nextPrime(Math.max(5, (int) Math.ceil((desiredCapacity + size()) / DEFAULT_LOAD_FACTOR) + 1)));
      computeMaxSize(capacity());
    }
  }

  /**
   * @return the capacity the table grows to when it is too full
   */
  protected int calculateGrownCapacity() {
    // Doubles the slots, then rounds up to a prime.
    return PrimeFinder.nextPrime(capacity() << 1);
  }

  protected void computeMaxSize(int capacity) {
    // At most half the slots. The bound of capacity - 1 always keeps at least one slot empty. For
    // example, capacity 23 gives maxSize 11.
    maxSize = Math.min(capacity - 1, (int) (capacity * DEFAULT_LOAD_FACTOR));
    // Free is reset to every slot not holding a key.
    free = capacity - size;
  }

  /**
   * Called after a new key was stored; grows the table when it is too full.
   *
   * @param usedFreeSlot whether the key took a slot never used before
   */
  protected final void postInsertHook(boolean usedFreeSlot) {
    if (usedFreeSlot) {
      free--;
    }
    // When no never-used slot is left, the table is rebuilt at the same capacity. Only passing
    // maxSize grows it.
    if (++size > maxSize || free == 0) {
      int newCapacity = size > maxSize ? calculateGrownCapacity() : capacity();
      rehash(newCapacity);
      computeMaxSize(capacity());
    }
  }
}
