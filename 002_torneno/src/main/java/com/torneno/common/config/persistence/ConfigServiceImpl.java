/*
 * Thin transactional facade over ConfigDao: each method runs in a transaction and delegates to the
 * DAO. createOrUpdate, setToDefault and updateWhere are marked as needing the current user in the
 * primary data source. setToDefault reuses get and createOrUpdate, so resetting a key that has no
 * row creates one.
 */
package com.torneno.common.config.persistence;

import com.torneno.security.user.service.EnsureCurrentUserIsInPrimaryDataSourceAspect;

import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

/**
 * A {@link ConfigService} backed by a {@link ConfigDao}.
 */
public class ConfigServiceImpl implements ConfigService {

  private final ConfigDao configDao;

  public ConfigServiceImpl(ConfigDao configDao) {
    super();
    this.configDao = configDao;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Transactional
  public Map<String, Config> getConfigsForProperties(Set<String> namespaceQualifiedKeys) {
    // Keys with no stored row are simply absent from the map. Collectors.toMap throws
    // IllegalStateException if two returned configs share a key.
    return configDao.get(namespaceQualifiedKeys).stream().collect(Collectors.toMap(c -> c.getKey(), Function.identity()));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Transactional
  public Map<String, Config> getConfigsForAllProperties() {
    // Loads every stored key first, then fetches all of them in one batch.
    return getConfigsForProperties(configDao.getAllIds());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Transactional
  public Config get(String namespaceQualifiedKey) {
    return configDao.get(namespaceQualifiedKey);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Transactional
  public long count() {
    return configDao.count();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public Config setToDefault(String namespaceQualifiedKey) {
    Config cfg = get(namespaceQualifiedKey);
    if (cfg == null) {
      // A missing key gets a fresh Config, so the default marker is still persisted.
      cfg = new Config(namespaceQualifiedKey, null);
    }
    cfg.setIsDefault(true);
    // The value is cleared so no stale value stays stored next to the default flag.
    // ReadWriteConfigurationDaoImpl.getProperty returns null for default configs anyway.
    cfg.setValue(null);
    return createOrUpdate(cfg);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Transactional
  public Set<String> getAllIds() {
    return configDao.getAllIds();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public Config createOrUpdate(Config cfg) {
    return configDao.createOrUpdate(cfg);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Transactional
  public void delete(String namespaceQualifiedKey) {
    configDao.delete(namespaceQualifiedKey);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public boolean updateWhere(Config cfg, String whereValueLike) {
    return configDao.updateWhere(cfg, whereValueLike);
  }
}
