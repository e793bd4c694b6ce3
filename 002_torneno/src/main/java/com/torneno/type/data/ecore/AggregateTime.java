/*
 * Accumulates a count of recorded operations and their total elapsed nanoseconds; each record call
 * adds one to the count, and no average is kept.
 */
package com.torneno.type.data.ecore;

class AggregateTime {
  private long count = 0;
  private long elapsedNanos = 0;

  public void record(long elapsedNanos) {
    count += 1;
    this.elapsedNanos += elapsedNanos;
  }

  public long getCount() {
    return count;
  }

  public long getElapsedNanos() {
    return elapsedNanos;
  }

  @Override
  public String toString() {
    return count + " ops in " + elapsedNanos + " nanos";
  }
}
