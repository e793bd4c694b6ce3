package com.torneno.type.external.config.content;

import com.torneno.suiteapi.content.ContentService;
import com.torneno.type.external.config.DataStoreConfigNotFoundException;
import com.torneno.type.external.config.PersistedDataStoreConfig;

import java.util.Optional;

/**
 * A per-id cache of the latest published config, gated by what each user has been allowed to see.
 */
public interface DataStoreConfigPublishedVersionCache {
    /**
     * Returns the latest PersistedDataStoreConfig with the given datastore Id
     * @param id datastore id
     * @param contentService ContentService used to do canView checks
     * @return Optional.of(PersistedDataStoreConfig) if found in cache and canView checks succeeded, Optional.empty() if not
     * @throws DataStoreConfigNotFoundException
     */
    Optional<PersistedDataStoreConfig> getById(Long id, ContentService contentService) throws DataStoreConfigNotFoundException;

    /**
     * Adds the PersistedDataStoreConfig to the cache
     * @param persistedDataStoreConfig PersistedDataStoreConfig to add to the cache
     */
    void addPersistedDataStoreConfigToCache(PersistedDataStoreConfig persistedDataStoreConfig);

    /**
     * Clears the cache
     */
    void clear();
}
