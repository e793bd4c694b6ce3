package com.torneno.type.external;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.type.external.config.DataStoreConfig;
import com.torneno.type.external.config.PersistedEntity;

public interface DataStoreFactory {

    /**
     * The type parameter T is not used; the call goes straight to getDataStore with the entity's
     * own config.
     */
    default <T extends DataStoreConfig> DataStore getDataStoreForEntity(PersistedEntity entity)
        throws AppianException {
      return getDataStore(entity.getDataStoreConfig());
    }

    /**
     * Returns the {@code DataStore} for the given config.
     *
     * @param config The config used to get the {@link DataStore} instance.
     *
     * @return The {@link DataStore} operating the given {@code config}.
     */
    <T extends DataStoreConfig> DataStore getDataStore(T config)
        throws AppianException;

    DataStoreValidator getDataStoreValidator(DataStoreConfig config);

    /**
     * Notifies the factory that the data store with the given uuid was deleted.
     */
    void notifyOfDataStoreDeletion(String uuid);
}
