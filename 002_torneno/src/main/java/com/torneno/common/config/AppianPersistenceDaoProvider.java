package com.torneno.common.config;

import com.torneno.common.persistence.GenericDao;
import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.rdbms.hb.DataSourceManagerHbImpl;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.user.service.KdbRdbmsIdBinder;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.util.function.Supplier;

import javax.persistence.EntityManager;

/**
 * Class that isolates the DAO access. Above this, you shouldn't have to reference
 * any of the HB-specific objects.
 *
 */
public class AppianPersistenceDaoProvider {

  /**
   * A supplier is kept rather than an entity manager, so each DAO can fetch the entity manager in
   * effect when it runs.
   */
  private final Supplier<EntityManager> entityManagerProvider;
  private final SpringDaoProvider daoProvider;
  private final SecurityContextProvider secCtxProvider;
  private final KdbRdbmsIdBinder binder;

  public AppianPersistenceDaoProvider(
      Supplier<EntityManager> entityManagerProvider,
      SpringDaoProvider daoProvider,
      SecurityContextProvider secCtxProvider,
      KdbRdbmsIdBinder binder) {
    this.entityManagerProvider = entityManagerProvider;
    this.daoProvider = daoProvider;
    this.secCtxProvider = secCtxProvider;
    this.binder = binder;
  }

  /**
   * Retrieves a Dao from the primary data source manager.
   *
   * @param <D> The interface that extends GenericDao for a specific entity
   * @param daoInterface Class corresponding to <D>
   *
   * @return The concrete implementation of the DAO interface.
   */
  @SuppressWarnings("unchecked")
  public <D extends GenericDao<?, ?>> D getDao(Class<D> daoInterface) {
    // Locate the primary DataSourceManager from the data configuration.
    D dao = (D) ((DataSourceManagerHbImpl) ConfigurationFactory.getConfiguration(DataConfiguration.class)
        .getPrimaryDataSourceManager())
        .getDao(daoInterface, entityManagerProvider, daoProvider, secCtxProvider, binder);

    // Register the dao with the spring dao provider.
    daoProvider.daos.put(daoInterface, dao);

    // The same instance that was registered is returned, so the bean and the provider's map hold
    // one DAO.
    return dao;
  }
}
