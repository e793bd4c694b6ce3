package com.torneno.core.cache;

import com.torneno.cache.Cache;

/**
 * Hands out named caches to the expression environment; the server's cache factory implements
 * it.
 */
public interface PortableAppianCacheFactory {

  /**
   * The cache with the given name, made on first request.
   */
  Cache getCache(String cacheName);
}
