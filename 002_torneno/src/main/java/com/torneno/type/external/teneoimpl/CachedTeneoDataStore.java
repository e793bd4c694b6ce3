package com.torneno.type.external.teneoimpl;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.external.EntityTypeMapping;
import com.torneno.type.external.config.DataStoreConfig;
import com.torneno.type.model.DatatypeModelRepository;

import java.util.Map;

import org.eclipse.emf.teneo.hibernate.HbSessionDataStore;

/**
 * A data store view over a shared Hibernate store; the counter tracks how many views are open on
 * that store.
 */
public class CachedTeneoDataStore<T extends DataStoreConfig> extends TeneoDataStore<T> {

    private final TeneoDataStoreFactory.CachedDataStoreUsageCounter usageCounter;

    /**
     * Creates the store and increments the usage count of the shared underlying store.
     *
     * @param usageCounter The usage counter of the shared underlying store
     * @param dsc The DataStoreConfig associated with this DataStore
     * @param hbds The underlying {@link HbSessionDataStore}
     * @param dtmRepo The datatype model repository associated with this store
     * @param ts The type service
     * @param entityMappings The entity type mappings of this store
     */
    CachedTeneoDataStore(TeneoDataStoreFactory.CachedDataStoreUsageCounter usageCounter, T dsc, HbSessionDataStore hbds, DatatypeModelRepository dtmRepo, TypeService ts, Map<String, EntityTypeMapping<Datatype>> entityMappings) {
        super(dsc, hbds, dtmRepo, ts, entityMappings);
        this.usageCounter = usageCounter;
        // The count is raised only after super returns, so a failing superclass constructor leaves
        // the count unchanged.
        this.usageCounter.incrementUsageCount();
    }

    /**
     * {@inheritDoc}
     *
     * Only decrements the usage count on the usage counter; the underlying
     * {@link HbSessionDataStore} is not closed here as it may still be in use.
     */
    @Override
    public void close() {
        // Calling close twice decrements twice, so each instance must be closed exactly once.
        this.usageCounter.decrementUsageCount();
    }

    /**
     * For Cached TeneoDataStore, this method returns the underlying {@link HbSessionDataStore} isInitialized() method
     * @return true if the underlying hibernate data store is initialized, false otherwise
     */
    @Override
    public boolean isOpen() {
        // Reports the shared store's state, so it can stay true after this view has been closed.
        return super.getHbSessionDataStore().isInitialized();
    }

}
