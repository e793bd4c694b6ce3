/*
 * Builds data stores for datatype-model configurations on top of Teneo/Hibernate session stores,
 * and can cache them in two static collections shared by every factory instance. A request goes
 * from getDataStore to getTeneoDataStore. With caching on, a persisted config that has a uuid and
 * version is served by getPossiblyCachedDataStore. That method reuses or builds shared components
 * keyed by uuid and internal version. Any other request gets a freshly built store from
 * getUncachedStore. Cached components leave the active map on removal or expiry and are staged for
 * closing. closeExpired closes a staged entry once its usage count is zero or it has gone
 * untouched past a configured timeout.
 */
package com.torneno.type.external.teneoimpl;

import com.appian.core.base.StackTrace;
import com.torneno.common.emf.EmfUtils;
import com.torneno.rdbms.common.schema.SchemaHandlingOption;
import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.data.ecore.TypedValueEcoreConverter;
import com.torneno.type.data.ecore.TypedValueEcoreConverterFactory;
import com.torneno.type.external.DataStore;
import com.torneno.type.external.DataStoreFactory;
import com.torneno.type.external.DataStoreValidator;
import com.torneno.type.external.EntityTypeMapping;
import com.torneno.type.external.config.DataStoreConfig;
import com.torneno.type.external.config.PersistedDataStoreConfig;
import com.torneno.type.external.config.PersistedEntity;
import com.torneno.type.model.DatatypeModelRepository;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import io.prometheus.client.Gauge;

import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.apache.commons.lang.StringUtils;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.teneo.hibernate.HbSessionDataStore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This DataStore factory will cache DataStores and handle
 * reloading them when new versions are loaded.
 */
public class TeneoDataStoreFactory implements DataStoreFactory {
  private static final Logger LOG = LoggerFactory.getLogger(TeneoDataStoreFactory.class);
  /**
   * Static, so it is registered once when the class loads. makeStoreComponents raises and lowers
   * it, so it shows how many cached stores are initializing at that moment.
   */
  private static final Gauge dataStoresInInitCounter = Gauge.build()
      .namespace("appian")
      .subsystem("datastore")
      .name("datastores_in_init_total")
      .help("Number of data stores currently in initialization")
      .register();

  /**
   * Stays null when the factory is built without a model repository. It is passed as is to every
   * store and mapping provider.
   */
  private final TypeService ts;
  private final DatatypeModelRepository dtmRepo;
  /**
   * When false, getTeneoDataStore skips both the cache and the expiry sweep and always builds a
   * new store.
   */
  private final boolean cacheStores;
  /**
   * Read only by getDataStoreValidator(DataStoreConfig). The store-building paths pass their own
   * empty Properties instead.
   */
  private final Properties customFactoryProperties = new Properties();

  /**
   * Create a TeneoDataStoreFactory. Note: this will use the
   * cached store mechanism.
   *
   * @param dtmRepo the model repo to map entities from
   */
  public TeneoDataStoreFactory(DatatypeModelRepository dtmRepo) {
    // Caching is the default.
    this(dtmRepo, true);
  }

  /**
   * Create a TeneoDataStoreFactory.
   *
   * For cacheStores == true, this will cache DataStores and handle
   * reloading them when new versions are loaded.
   *
   * For cacheStores == false, every request creates a new, uncached DataStore.
   *
   * @param dtmRepo the model repo to map entities from
   * @param cacheStores indicates whether to cache data stores or not
   */
  public TeneoDataStoreFactory(DatatypeModelRepository dtmRepo, boolean cacheStores) {
    // A null repository is accepted here. It leaves the type service null rather than failing.
    if (dtmRepo == null) {
      ts = null;
    } else {
      ts = dtmRepo.getExtendedTypeService();
    }

    this.dtmRepo = dtmRepo;

    LOG.info("cache enabled=" + cacheStores);
    this.cacheStores = cacheStores;
  }

  public void setCustomFactoryProperties(Properties properties) {
    // A null or empty argument leaves the previously set properties in place, so this method
    // cannot clear them.
    if (properties != null && properties.size() > 0) {
      customFactoryProperties.clear();
      customFactoryProperties.putAll(properties);
    }
  }

  @Override
  public DataStoreValidator getDataStoreValidator(DataStoreConfig dsc) {
    // The registry is rebuilt from the config on every call.
    return getDataStoreValidator(dsc, getRegistry(dsc), customFactoryProperties);
  }

  public static TeneoDataStoreValidator getDataStoreValidator(
      DataStoreConfig dsc,
      EPackage.Registry datatypesToBeStored,
      Properties customProperties) {

    // The default schema option goes in first and the custom properties are added after it. A
    // custom "hibernate.hbm2ddl.auto" entry therefore overrides the default.
    Properties props = new Properties();
    props.setProperty(
        "hibernate.hbm2ddl.auto", SchemaHandlingOption.NONE.getHbm2DdlConfigValue());
    props.putAll(customProperties);
    AppianHbSessionDataStore uninitializedHbds =
        AppianHbSessionDataStore.getNewStoreWithoutSecurity(dsc, datatypesToBeStored, props);
    // The store handed to the validator is never initialized here.
    return new TeneoDataStoreValidator(dsc, uninitializedHbds);
  }

  public <T extends DataStoreConfig> TeneoDataStore getTeneoDataStore(T dsc) throws AppianException {
    // A null config fails fast with a NullPointerException before any cache work.
    Preconditions.checkNotNull(dsc);

    if (cacheStores) {
        // sweep and close expired stores
        closeExpired();

      if (dsc instanceof PersistedDataStoreConfig) {

        PersistedDataStoreConfig pdsc = (PersistedDataStoreConfig) dsc;
        // Only configs with a non-blank uuid and a non-null version number are cached. The cache
        // key itself uses the internal version, not the version number.
        if (!StringUtils.isBlank(pdsc.getUuid()) && pdsc.getVersionNumber() != null) {
          return getPossiblyCachedDataStore(pdsc);
        }
      }
    }

    // Let's not cache this store. Not using cached store means this store should be safe to close
    // after use.
    return getDataStore(dsc, new Properties());
  }

  @Override
  public <T extends DataStoreConfig> DataStore getDataStoreForEntity(PersistedEntity entity)
      throws AppianException {
    // dsc is persisted, so with caching on this may return a shared cached store.
    PersistedDataStoreConfig dsc = entity.getDataStoreConfig();
    TeneoDataStore ds = (TeneoDataStore) getDataStore(dsc);
    // If the store lacks the EMF type for this entity, every cached version for the uuid is
    // dropped. The second lookup then builds a new store, and it is not checked again.
    if (!ds.isEmfTypeAvailableForEntity(entity)) {
      LOG.warn(
          "EPackage not found for entity "
              + entity
              + " removing cached " + "DataStore and reloading");
      removeFromCache(dsc.getUuid());
      ds = (TeneoDataStore) getDataStore(dsc);
    }
    return ds;
  }

  @Override
  public <T extends DataStoreConfig> DataStore getDataStore(T dsc) throws AppianException {
    return getTeneoDataStore(dsc);
  }

  @VisibleForTesting
  <T extends DataStoreConfig> TeneoDataStore<T> getDataStore(T dsc, Properties customProperties) {
    // The registry is computed here so that getUncachedStore can also be called with a prepared
    // registry.
    return getUncachedStore(dsc, getRegistry(dsc), customProperties);
  }

  @VisibleForTesting
  <T extends DataStoreConfig> TeneoDataStore<T> getUncachedStore(
      T dsc, EPackage.Registry datatypesToBeStored, Properties customProperties) {

    AppianHbSessionDataStore hbds =
        AppianHbSessionDataStore.getNewStoreWithoutSecurity(dsc, datatypesToBeStored, customProperties);
    // The store is initialized before the mapping provider reads its configuration and session
    // factory. The caller owns the result and is responsible for closing it.
    hbds.initialize();
    EntityMappingsProviderTeneoImpl emp = newEntityMappingsProvider(dsc, hbds, ts);
    Map<String, EntityTypeMapping<Datatype>> entityMappings = emp.get();
    return new TeneoDataStore<>(dsc, hbds, dtmRepo, ts, entityMappings);
  }

  @VisibleForTesting
  static Map<CacheKey, CachedDataStoreComponents> activeCachedDataStores = Maps.newConcurrentMap();
  @VisibleForTesting
  static Set<CachedDataStoreComponents> cachedDataStoresToBeClosed =
      Sets.newConcurrentHashSet();

  // stores not touched for this many milliseconds are considered expired
  @VisibleForTesting
  static Supplier<Long> DATA_STORE_CACHE_OLD_VERSIONS_TIMEOUT_MS =
      () ->
          ((DataConfiguration) ConfigurationFactory.getConfiguration(DataConfiguration.class))
              .getDataStoreCacheOldVersionsTimeoutMs();

  @Override
  public void notifyOfDataStoreDeletion(String dataStoreUuid) {
    // Drops every cached version of the store and runs a close sweep.
    removeFromCache(dataStoreUuid);
  }

  public static void removeAllByDataSourceKey(String dataSourceKey) {
    // Matching uuids are collected first and removed in a second pass. A null dataSourceKey
    // throws, and cached configs with a null key never match.
    Set<String> dataStoreUuidsToRemove = Sets.newHashSet();
    for (Map.Entry<CacheKey, CachedDataStoreComponents> entry :
        activeCachedDataStores.entrySet()) {
      String cachedDataSourceKey = entry.getValue().config.getDataSourceKey();
      if (dataSourceKey.equals(cachedDataSourceKey)) {
        dataStoreUuidsToRemove.add(entry.getKey().uuid);
      }
    }
    for (String uuid : dataStoreUuidsToRemove) {
      removeFromCache(uuid);
    }
  }

  private static void removeFromCache(String dataStoreUuid) {
    // Matches on uuid alone, so every version of that store is staged, whatever its internal
    // version. ConcurrentHashMap iterators tolerate the removals made inside this loop.
    for (Map.Entry<CacheKey, CachedDataStoreComponents> entry : activeCachedDataStores.entrySet()) {
      CacheKey key = entry.getKey();
      CachedDataStoreComponents components = entry.getValue();
      if (key.uuid.equals(dataStoreUuid)) {
        PersistedDataStoreConfig dsc = components.config;
        LOG.info("Removing data store from cache; store={}, uuid={}, version={}",
            dsc.getName(), dsc.getUuid(), dsc.getInternalVersion());
        activeCachedDataStores.remove(key);
        cachedDataStoresToBeClosed.add(components);
      }
    }
    // Staged components that are not in use are closed right away by this sweep.
    closeExpired();
  }

  private static void closeExpired() {
    // The sweep runs first, so entries that have just expired are staged and can be closed in the
    // same call.
    sweepExpiredFromActiveCache();
    closeExpiredFromToBeClosed();
  }

  private static void sweepExpiredFromActiveCache() {
    // Active entries expire on the same idle timeout as staged ones, even if they are still the
    // current version.
    for (Map.Entry<CacheKey, CachedDataStoreComponents> entry : activeCachedDataStores.entrySet()) {
      CacheKey key = entry.getKey();
      CachedDataStoreComponents components = entry.getValue();
      if (isExpired(components)) {
        PersistedDataStoreConfig dsc = components.config;
        LOG.info("Data store in cache has expired. Staging for close; store={}, uuid={}, version={}",
            dsc.getName(), dsc.getUuid(), dsc.getInternalVersion());
        cachedDataStoresToBeClosed.add(components);
        activeCachedDataStores.remove(key);
      }
    }
  }

  private static void closeExpiredFromToBeClosed() {
    // check to close
    for (CachedDataStoreComponents components : cachedDataStoresToBeClosed) {
      boolean inUse = isInUse(components);
      boolean expired = isExpired(components);
      // Closes when unused, or when expired even if still in use. With a 600000 ms timeout, an
      // entry idle for 700000 ms with usage 2 closes with a warning. One idle for 1000 ms with
      // usage 0 closes quietly. One idle for 1000 ms with usage 1 stays staged.
      if (!inUse || expired) {
        if (inUse) {
          LOG.warn(
              "Data store staged for close is expiring but usage count >0. The consumer of the data "
                  + "store may not be calling close(). Stack trace when the data store was acquired "
                  + "and cached will be printed next.",
              components.stackTraceWhenAcquiredAndCached);
        }
        // close store before removing from list
        PersistedDataStoreConfig dsc = components.config;
        LOG.info("Closing data store. store={}, uuid={}, version={}",
            dsc.getName(), dsc.getUuid(), dsc.getInternalVersion());
        // Closed before removal, so a concurrent sweep may also reach it and close it again.
        components.safeClose();
        cachedDataStoresToBeClosed.remove(components);
      }
    }
  }

  private static boolean isInUse(CachedDataStoreComponents components) {
    return components.getUsageCount() > 0;
  }

  private static boolean isExpired(CachedDataStoreComponents components) {
    // The timeout is read from configuration on every check, so a changed setting applies to the
    // next sweep.
    long closeTimeoutMs = DATA_STORE_CACHE_OLD_VERSIONS_TIMEOUT_MS.get();
    // Measured from the last touch (creation or any usage-count change), not from the moment of
    // staging. It counts as expired only when strictly over the timeout.
    long msSinceAddedToCloseList = System.currentTimeMillis() - components.lastTouchedTime;
    return msSinceAddedToCloseList > closeTimeoutMs;
  }

  @VisibleForTesting
  public static void closeAll() {
    // Closes everything in both collections without regard to usage counts.
    for (CachedDataStoreComponents i : activeCachedDataStores.values()) {
      i.safeClose();
    }
    activeCachedDataStores.clear();
    for (CachedDataStoreComponents i : cachedDataStoresToBeClosed) {
      i.safeClose();
    }
    cachedDataStoresToBeClosed.clear();
  }

  private TeneoDataStore<PersistedDataStoreConfig> getPossiblyCachedDataStore(
      PersistedDataStoreConfig dsc) {
    CacheKey cacheKey = new CacheKey(dsc);
    // The key is built from the uuid and internal version.
    CachedDataStoreComponents cachedStoreComponents = activeCachedDataStores.get(cacheKey);
    if (cachedStoreComponents == null) {
      LOG.info("Data store cache miss. Initializing new data store; store={}, uuid={}, version={}",
          dsc.getName(), dsc.getUuid(), dsc.getInternalVersion());
      // The store is built outside the map, so two threads that miss at the same time may both
      // build one. The atomic putIfAbsent picks the single winner.
      CachedDataStoreComponents newStoreComponents = makeStoreComponents(dsc);
      cachedStoreComponents =
          activeCachedDataStores.putIfAbsent(cacheKey, newStoreComponents);
      // Non-null means another thread's components won the race. The ones built here were never
      // shared and are closed.
      if (cachedStoreComponents != null) {
        LOG.info("Closing new store immediately since the right version is now in the cache due to "
            + "thread interleaving; store={}, uuid={}, version={}",
            dsc.getName(), dsc.getUuid(), dsc.getInternalVersion());
        // another thread put in a new version already, gets to before we added
        // close the one we just made since we're done with it
        // and use the one that's already in the cache
        newStoreComponents.safeClose();
      } else {
        cachedStoreComponents = newStoreComponents;
      }
    }

    // Each call wraps the shared components in a new store object. The components are passed as
    // the first argument, and they implement the usage-counter interface.
    return newCachedDataStore(cachedStoreComponents);
  }

  private CachedDataStoreComponents makeStoreComponents(PersistedDataStoreConfig dsc) {
    try {
      dataStoresInInitCounter.inc();
      // Cached stores are always built with empty custom properties, so the stored
      // customFactoryProperties never reach them.
      Properties customProperties = new Properties();
      EPackage.Registry datatypesToBeStored = getRegistry(dsc);
      AppianHbSessionDataStore hbds =
          AppianHbSessionDataStore.getNewStoreWithoutSecurity(dsc, datatypesToBeStored, customProperties);
      hbds.initialize();
      EntityMappingsProviderTeneoImpl emp = newEntityMappingsProvider(dsc, hbds, ts);
      Map<String, EntityTypeMapping<Datatype>> entityMappings = emp.get();
      return new CachedDataStoreComponents(dsc, hbds, entityMappings);
    } finally {
      // Decrementing in finally restores the gauge even if initialization or mapping throws.
      dataStoresInInitCounter.dec();
    }
  }

  private CachedTeneoDataStore<PersistedDataStoreConfig> newCachedDataStore(
      CachedDataStoreComponents cachedDataStore) {
    return new CachedTeneoDataStore<>(
        cachedDataStore,
        cachedDataStore.config,
        cachedDataStore.hbds,
        dtmRepo,
        ts,
        cachedDataStore.entityMappings);
  }

  /**
   * Get the proper EPackage Registry for the entities to be stored in the given DataStoreConfig.
   *
   * @param dsc the DataStoreConfig with Entities to map
   * @return the registry
   */
  private EPackage.Registry getRegistry(DataStoreConfig dsc) {
    EPackage.Registry reg = AppianHbSessionDataStore.getRegistry(dsc, dtmRepo);

    // The guard skips formatting the whole registry unless debug logging is on.
    if (LOG.isDebugEnabled()) {
      LOG.debug("Ecore model to be mapped:\n" + EmfUtils.toStringSafe(reg));
    }
    return reg;
  }

  private EntityMappingsProviderTeneoImpl newEntityMappingsProvider(
      DataStoreConfig dsc, HbSessionDataStore hbds, TypeService ts) {
    // Takes the registry from the initialized store rather than from the config, so converters see
    // what the store actually mapped.
    EPackage.Registry reg = hbds.getPackageRegistry();
    TypedValueEcoreConverter tvEcoreConverter = TypedValueEcoreConverterFactory.getConverter(reg, ts);
    return new EntityMappingsProviderTeneoImpl(
        ts,
        tvEcoreConverter,
        hbds.getEntityNameStrategy(),
        hbds.getHibernateConfiguration(),
        hbds,
        hbds.getSessionFactory(),
        dsc.getEntities());
  }

  /**
   * Two keys are equal when both uuid and internal version are equal. Objects.equals and
   * Objects.hash tolerate null fields.
   */
  static class CacheKey {
    private final String uuid;
    private final String version;

    public CacheKey(PersistedDataStoreConfig pdsc) {
      this.uuid = pdsc.getUuid();
      this.version = pdsc.getInternalVersion();
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      CacheKey cacheKey = (CacheKey) o;
      return Objects.equals(uuid, cacheKey.uuid) && Objects.equals(version, cacheKey.version);
    }

    @Override
    public int hashCode() {
      return Objects.hash(uuid, version);
    }
  }

  /**
   * One cached, initialized session store with its entity mappings, shared by every store wrapper
   * for the same key. Its usage count and last-touched time drive staging and closing.
   */
  static class CachedDataStoreComponents implements CachedDataStoreUsageCounter {

    final PersistedDataStoreConfig config;
    final AppianHbSessionDataStore hbds;
    final Map<String, EntityTypeMapping<Datatype>> entityMappings;
    /**
     * Captured at construction and logged if the components are closed while still in use.
     */
    final StackTrace stackTraceWhenAcquiredAndCached;
    final AtomicInteger usageCount;
    // keeps track of the time when this data store was created or last had its usage count changed
    private long lastTouchedTime;

    public CachedDataStoreComponents(
        PersistedDataStoreConfig config,
        AppianHbSessionDataStore hbds,
        Map<String, EntityTypeMapping<Datatype>> entityMappings) {
      // Construction counts as the first touch, so a new entry starts its expiry clock here.
      lastTouchedTime = System.currentTimeMillis();

      this.config = config;
      this.hbds = hbds;
      this.entityMappings = entityMappings;
      this.stackTraceWhenAcquiredAndCached = new StackTrace();
      this.usageCount = new AtomicInteger();
    }

    /**
     * Failures are logged and swallowed, so one failing close does not stop the sweep loop.
     */
    public void safeClose() {
      try {
        hbds.close();
      } catch (Exception e) {
        LOG.error("Unable to close cached data store; store=" + config.getName()
            + ", uuid=" + config.getUuid() + ", version=" + config.getVersionNumber(), e);
      }
    }

    public int getUsageCount() {
      return usageCount.get();
    }

    @Override
    public void incrementUsageCount() {
      // Every increment or decrement refreshes the expiry clock, so a store in active use does not
      // time out.
      touch();
      usageCount.incrementAndGet();
    }

    @Override
    public void decrementUsageCount() {
      touch();
      int c = usageCount.decrementAndGet();
      // A negative count is only logged with a stack trace. It is not reset, so later increments
      // start from the negative value.
      if (c < 0) {
        StackTrace stackTrace = new StackTrace();
        LOG.warn(
            "Usage count of data store is negative: " + c + ". " + "This means that close() was "
                + "called multiple times.",
            stackTrace);
      } else if (LOG.isDebugEnabled()) {
        StringBuilder msg = new StringBuilder();
        msg.append("decremented usage count");
        msg.append("; store=").append(config.getName());
        msg.append(", uuid=").append(config.getUuid());
        msg.append(", version=").append(config.getVersionNumber());
        msg.append(", usageCount=").append(c);
        LOG.debug(msg.toString());
      }
    }

    public void touch() {
      this.lastTouchedTime = System.currentTimeMillis();
    }

  }

  /**
   * Lets a store wrapper report acquire and release without depending on the component class.
   */
  interface CachedDataStoreUsageCounter {
    void incrementUsageCount();
    void decrementUsageCount();
  }

}
