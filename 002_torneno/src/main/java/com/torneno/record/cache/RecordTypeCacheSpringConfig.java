/*
 * Registers the record key type cache as a Spring bean, backed by a shared cache from the
 * application's cache factory.
 */
package com.torneno.record.cache;

import com.torneno.cache.AppianCacheFactory;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The caches of record types that other areas share.
 */
@Configuration
public class RecordTypeCacheSpringConfig {

  @Bean
  public RecordKeyTypeBySourceUuidCache recordKeyTypeBySourceUuidCache() {
    // The cache is looked up by its configuration resource path.
    return new RecordKeyTypeBySourceUuidCache.RecordKeyTypeBySourceUuidCacheImpl(
        AppianCacheFactory.getInstance().getCache("appian/cache/jcs-recordKeyTypeBySourceUuidCache-config.ccf"));
  }
}
