/*
 * Part of the engine stand-in (see InMemoryEngines): the content and collaboration engines number
 * their items in one sequence, as one content store does, so that the id of a folder or document
 * is also its content id.
 */
package com.torneno.kougar.standin;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The ids of the content items.
 */
final class ContentIds {
  private static final AtomicLong LAST_ID = new AtomicLong();

  private ContentIds() {
  }

  static long next() {
    return LAST_ID.incrementAndGet();
  }
}
