/*
 * Cache implementation that never stores anything: getById always returns empty, so every lookup
 * is a miss, and adding or clearing does nothing.
 */
package com.torneno.type.external.config.content;

import com.torneno.suiteapi.content.ContentService;
import com.torneno.type.external.config.DataStoreConfigNotFoundException;
import com.torneno.type.external.config.PersistedDataStoreConfig;

import java.util.Optional;

public class NoOpDataStorePublishedCache implements DataStoreConfigPublishedVersionCache{

  @Override
  public Optional<PersistedDataStoreConfig> getById(Long id, ContentService contentService)
      throws DataStoreConfigNotFoundException {
    return Optional.empty();
  }

  @Override
  public void addPersistedDataStoreConfigToCache(PersistedDataStoreConfig persistedDataStoreConfig) {
    //NO OP
  }

  @Override
  public void clear() {
    //NO OP
  }
}
