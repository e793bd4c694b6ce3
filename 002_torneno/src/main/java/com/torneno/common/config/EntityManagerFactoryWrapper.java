package com.torneno.common.config;

import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.rdbms.hb.DataSourceManagerHbImpl;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.util.Map;

import javax.persistence.Cache;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceUnitUtil;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.metamodel.Metamodel;

/**
 * The entity manager factory of the primary database, as the data configuration names it. The
 * factory of the primary data source manager is looked up on first use, so that the database is
 * only reached once a transaction needs it.
 */
public class EntityManagerFactoryWrapper implements EntityManagerFactory {

  /**
   * Null until the first use. Volatile, so a factory stored by one thread is seen whole by the
   * others.
   */
  private volatile EntityManagerFactory delegate;

  private EntityManagerFactory getDelegate() {
    // The field is read once into a local, so the null check and the returned value see the same
    // reference.
    EntityManagerFactory emf = delegate;
    if (emf == null) {
      // Not synchronized: threads racing on first use each do their own lookup and store its
      // result, and the last write stays.
      emf = delegate = ((DataSourceManagerHbImpl) ConfigurationFactory.getConfiguration(DataConfiguration.class)
          .getPrimaryDataSourceManager()).getEntityManagerFactory();
    }
    return emf;
  }

  @Override
  public EntityManager createEntityManager() {
    return getDelegate().createEntityManager();
  }

  @SuppressWarnings("rawtypes")
  @Override
  public EntityManager createEntityManager(Map map) {
    return getDelegate().createEntityManager(map);
  }

  @Override
  public CriteriaBuilder getCriteriaBuilder() {
    return getDelegate().getCriteriaBuilder();
  }

  @Override
  public Metamodel getMetamodel() {
    return getDelegate().getMetamodel();
  }

  @Override
  public boolean isOpen() {
    return getDelegate().isOpen();
  }

  /**
   * Closes the primary database's factory, if it was ever used.
   */
  @Override
  public void close() {
    // Reads the field and does not call getDelegate, so closing a wrapper that was never used
    // never reaches the database.
    EntityManagerFactory emf = delegate;
    if (emf != null) {
      emf.close();
    }
  }

  @Override
  public Map<String, Object> getProperties() {
    return getDelegate().getProperties();
  }

  @Override
  public Cache getCache() {
    return getDelegate().getCache();
  }

  @Override
  public PersistenceUnitUtil getPersistenceUnitUtil() {
    return getDelegate().getPersistenceUnitUtil();
  }
}
