package com.torneno.content;

/**
 * The application's {@link ThumbnailCache}, empty when created.
 */
public class ThumbnailCacheImpl implements ThumbnailCache {

  /**
   * Holds no state, so every instance behaves alike.
   */
  public ThumbnailCacheImpl() {
  }
}
