/*
 * Supplies DatatypeModelRepository instances in one of two modes. Built from a service context or
 * from explicit dependencies, it creates a new repository on every get() call, backed by a DAO
 * from the primary data source. Built from a ready repository, it returns that same instance every
 * time, and the other fields stay unused.
 */
package com.torneno.type.model;

import com.torneno.common.xml.NamespacePrefixGenerator;
import com.torneno.rdbms.common.DataSourceManager;
import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.auth.SecurityContextProviderServiceContextImpl;
import com.torneno.services.ServiceContext;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.type.ExtendedTypeService;

/**
 * Provides an instance of {@link DatatypeModelRepository}.
 */
public class DatatypeModelRepositoryProviderImpl implements DatatypeModelRepositoryProvider {

  private final SecurityContextProvider securityContextProvider;
  private final ExtendedTypeService typeService;
  private final NamespacePrefixGenerator gen;
  private final DatatypeModelRepository dtmRepo;

  public DatatypeModelRepositoryProviderImpl(final ServiceContext sc) {
    // The type service is looked up under the "extended-type-service" key and cast. Any other
    // service type fails here with a ClassCastException.
    this(new SecurityContextProviderServiceContextImpl(sc),
        (ExtendedTypeService) ServiceLocator.getService(sc, "extended-type-service"));
  }

  public DatatypeModelRepositoryProviderImpl(final ServiceContext sc, final ExtendedTypeService typeService) {
    this(new SecurityContextProviderServiceContextImpl(sc), typeService);
  }

  public DatatypeModelRepositoryProviderImpl(final SecurityContextProvider securityContextProvider, final ExtendedTypeService typeService) {
    this.securityContextProvider = securityContextProvider;
    this.typeService = typeService;
    // One prefix generator is created per provider and handed to every repository that get()
    // builds, so they all share it.
    gen = NamespacePrefixGenerator.newGen();
    // A null repository selects the build-on-demand branch in get().
    dtmRepo = null;
  }
  
  public DatatypeModelRepositoryProviderImpl(final DatatypeModelRepository dtmRepo) {
    // These stay null because get() never reads them once a repository is supplied.
    securityContextProvider = null;
    typeService = null;
    gen = null;
    this.dtmRepo = dtmRepo;
  }

  @Override
  public DatatypeModelRepository get() {
    if (dtmRepo == null) {
      // Build a repository backed by the primary data source
      DataConfiguration dc = (DataConfiguration) ConfigurationFactory.getConfiguration(DataConfiguration.class);
      DataSourceManager dsm = dc.getPrimaryDataSourceManager();
      DatatypeModelDao dtmDao = dsm.getDao(DatatypeModelDao.class, securityContextProvider);
      return new DatatypeModelRepositoryImpl(dtmDao, typeService, gen);
    } else {
      return dtmRepo;
    }
  }
}
