/*
 * Keeps a running count per key in a map guarded by one lock, so increments and reads from several
 * threads do not interleave. A key that was never incremented reads as zero, and the total sums
 * every stored count under the same lock.
 */
package com.torneno.common;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class EnumeratedCounter<E> {
  private HashMap<E, Long> counts;
  private ReentrantLock lock = new ReentrantLock();

  public EnumeratedCounter() {
    counts = new HashMap<E, Long>();
  }

  public long getCount(E e) {
    long count = 0L;
    lock.lock();
    try {
      if (counts.containsKey(e)) {
        count = counts.get(e);  
      }
    } finally {
      lock.unlock();
    }
    
    return count;
  }
  
  public long getTotalCount() {
    long total = 0L;
    lock.lock();
    try {
      for (long count : counts.values()) {
        total += count;
      }
    } finally {
      lock.unlock();
    }
    return total;
  }

  public void increment(E e) {
    lock.lock();
    try {
      // The first increment of a key stores 1 and later increments add 1, so three increments of A
      // give getCount(A) = 3.
      if (counts.containsKey(e)) {
        counts.put(e, counts.get(e) + 1);  
      } else {
        counts.put(e, 1L);
      }
    } finally {
      lock.unlock();
    }
  }
  
  public void reset() {
    lock.lock();
    counts.clear();
    lock.unlock();
  }
}
