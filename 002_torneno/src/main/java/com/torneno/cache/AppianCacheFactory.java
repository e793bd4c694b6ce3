package com.torneno.cache;

import com.torneno.core.cache.PortableAppianCacheFactory;

import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Hands out the named caches of this node. A cache is made on first request and the same
 * instance is returned for its name from then on. Caches are held in memory (see
 * {@link InMemoryCache}); every cache is a {@link CoupledCache}.
 */
public class AppianCacheFactory implements PortableAppianCacheFactory {

  private static final AppianCacheFactory INSTANCE = new AppianCacheFactory();

  /**
   * Keyed by cache name; computeIfAbsent makes concurrent first requests for one name share a
   * single cache.
   */
  private final ConcurrentMap<String, InMemoryCache> caches = new ConcurrentHashMap<>();

  /**
   * Protected so the class can be subclassed; getInstance always returns the one shared instance.
   */
  protected AppianCacheFactory() {
  }

  public static AppianCacheFactory getInstance() {
    return INSTANCE;
  }

  /**
   * Returns the cache with the given name (or configuration key, such as
   * "appian/cache/jcs-datatype-config.ccf"), made without entry or idle limits if it does not
   * exist yet.
   */
  @Override
  public Cache getCache(String cacheName) {
    return caches.computeIfAbsent(cacheName,
        name -> new InMemoryCache(new CacheAttributesBuilder().setCacheName(name).createCacheAttributes()));
  }

  /**
   * Returns the cache named in the attributes, made with those attributes if it does not exist
   * yet. A cache that already exists keeps the attributes it was made with.
   */
  public Cache getCache(CacheAttributes cacheAttributes) {
    // When the name already exists, these attributes are ignored, even if they differ from the
    // ones the cache was made with.
    return caches.computeIfAbsent(cacheAttributes.getCacheName(), name -> new InMemoryCache(cacheAttributes));
  }

  /**
   * The names of the caches made so far, sorted.
   */
  public Set<String> getCaches() {
    // A sorted copy, so caches made later don't change the returned set.
    return new TreeSet<>(caches.keySet());
  }
}
