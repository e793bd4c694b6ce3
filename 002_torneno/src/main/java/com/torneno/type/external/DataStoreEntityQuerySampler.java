/*
 * Finds the entities of data stores whose data source key is on a fixed allow list, and runs a
 * small query ordered by primary key against each one, recording the rows returned and the time
 * taken. The constructor builds an administrator service context and a data store factory once.
 * getEntities then yields entity and config pairs, and takeSample turns each pair into a
 * QuerySampleResult. runQuerySampler chains the two, while both self tests call them separately so
 * that each entity can fail on its own.
 */
package com.torneno.type.external;

import com.torneno.common.query.Query;
import com.torneno.common.query.QueryEntityQueryValidator;
import com.torneno.common.query.TypedValueQuery;
import com.torneno.common.query.TypedValueQueryValidator;
import com.torneno.core.expr.portable.ReadOnlyPropertyDescriptor;
import com.torneno.core.expr.portable.Type;
import com.torneno.rdbms.common.DataSourceManager;
import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.auth.SecurityContextProviderServiceContextImpl;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.paging.DataSubset;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.external.config.DataStoreConfigRepository;
import com.torneno.type.external.config.PersistedDataStoreConfig;
import com.torneno.type.external.config.PersistedEntity;
import com.torneno.type.external.teneoimpl.TeneoDataStoreFactory;
import com.torneno.type.model.DatatypeModelDao;
import com.torneno.type.model.DatatypeModelRepositoryImpl;
import com.google.common.base.Stopwatch;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility to query the first page of the entities of datatypes in allowed data sources and take a timing.
 */
public class DataStoreEntityQuerySampler {

  private final static Logger LOG = LoggerFactory.getLogger(DataStoreEntityQuerySampler.class);
  /**
   * Only data stores whose data source key is in this set are sampled; a config for any other data
   * source is skipped along with all of its entities.
   */
  private static final Set<String> DATA_SOURCE_ALLOW_LIST =
      ImmutableSet.of("jdbc/Appian", "jdbc/AppianAnywhere", "jdbc/SampleDS");

  private final DataStoreConfigRepository dataStoreConfigRepository;
  private final GroupService groupService;
  private final ServiceContext serviceContext;
  private final TeneoDataStoreFactory teneoDataStoreFactory;

  public DataStoreEntityQuerySampler(
      DataStoreConfigRepository dataStoreConfigRepository,
      ExtendedTypeService extendedTypeService,
      GroupService groupService) {
    this.dataStoreConfigRepository = dataStoreConfigRepository;
    this.groupService = groupService;
    // This administrator context is created once and reused on every sample, by the query
    // validator and by the DAO's security provider.
    this.serviceContext = ServiceContextFactory.getAdministratorServiceContext();
    SecurityContextProvider securityContextProvider = new SecurityContextProviderServiceContextImpl(this.serviceContext);

    DataConfiguration dataConfiguration = ConfigurationFactory.getConfiguration(DataConfiguration.class);
    DataSourceManager dataSourceManager = dataConfiguration.getPrimaryDataSourceManager();
    DatatypeModelDao dtmDao = dataSourceManager.getDao(DatatypeModelDao.class, securityContextProvider);
    DatatypeModelRepositoryImpl datatypeModelRepository = new DatatypeModelRepositoryImpl(dtmDao, extendedTypeService);
    teneoDataStoreFactory = new TeneoDataStoreFactory(datatypeModelRepository);
  }

  /**
   * Runs a test query for each entity
   *
   * @return list of test results
   * @throws Exception Any exception raised running the query
   */
  public List<QuerySampleResult> runQuerySampler() throws Exception {
    // Nothing is caught here, so the first entity whose sample throws ends the whole run and the
    // results gathered so far are lost.
    List<QuerySampleResult> results = new ArrayList<>();
    for (DataStoreEntity entity : getEntities()) {
      QuerySampleResult querySampleResult = takeSample(entity);
      results.add(querySampleResult);
    }
    return results;
  }

  /**
   * Entities come in the order of the repository's configs, then each config's own entity order.
   * The list is empty when no config uses an allowed data source.
   */
  public List<DataStoreEntity> getEntities() throws AppianException {
    List<DataStoreEntity> dataStoreEntities = new ArrayList<>();
    List<PersistedDataStoreConfig> dataStoreConfigs = dataStoreConfigRepository.getAll();

    // a persisted entity requires an enclosing datastoreconfig for context
    for (PersistedDataStoreConfig dataStoreConfig : dataStoreConfigs) {
      if (!DATA_SOURCE_ALLOW_LIST.contains(dataStoreConfig.getDataSourceKey())) {
        continue;
      }
      // Each entity is paired with its config because takeSample needs the config to open the data
      // store.
      for (PersistedEntity entity : dataStoreConfig.getEntities()) {
        dataStoreEntities.add(new DataStoreEntity(dataStoreConfig, entity));
      }
    }
    return dataStoreEntities;
  }

  /**
   * Take a query sample for the given entity
   *
   * @return the sample query result
   * @throws Exception if the query fails for any reason
   */
  public QuerySampleResult takeSample(DataStoreEntity dataStoreEntity) throws Exception {
    return takeSample(dataStoreEntity.dataStoreConfig, dataStoreEntity.entity);
  }

  /**
   * Take a query sample for the given entity
   *
   * @return the sample query result
   * @throws Exception if the query fails for any reason
   */
  public QuerySampleResult takeSample(PersistedDataStoreConfig dataStoreConfig, PersistedEntity entity) throws Exception {
    // create the query structures for querying this result
    ImmutableList<ReadOnlyPropertyDescriptor> properties =
        Type.getType(entity.getTypeRef().getId()).getInstancePropertiesReadOnly();

    // The validator gets the instance properties of the entity's type, looked up by its type
    // reference id, so the query is checked against that type's fields.
    TypedValueQueryValidator rqv =
        new QueryEntityQueryValidator(serviceContext, properties);
    // page(0, 10) requests only the first page; the sort below is added to the query the validator
    // returns.
    Query<TypedValue> query = rqv.validate(TypedValueQuery.builder()
        .page(0, 10)
        .build());

    // try-with-resources closes the data store whether the sample returns or throws.
    try (DataStore dataStore = teneoDataStoreFactory.getDataStore(dataStoreConfig)) {
      String pkFieldName = dataStore.getEntityMapping(entity).getIdPropertyAppianName();
      // With a primary key, rows come back in ascending key order, so unchanged data gives the
      // same first page on every run; the comparison test relies on this when it keeps each
      // entity's first row. Without a key name the query has no sort.
      if (pkFieldName != null && !pkFieldName.isEmpty()) {
        query.getPagingInfo().getSort().add(SortInfo.asc(pkFieldName));
      }
      // attempt the query internally
      Stopwatch sw = Stopwatch.createStarted();
      // The stopwatch starts after the store is opened and the mapping is read, so the recorded
      // time covers only the transaction that runs the query under the group service's cached
      // credentials.
      DataSubset<TypedValue, TypedValue> dataSubset = dataStore.runInTransaction(
          () -> dataStore.query(entity, query, "test query", groupService.getCachedCredentials()));
      return new QuerySampleResult(dataStoreConfig, entity, query, dataSubset, sw.elapsed(TimeUnit.NANOSECONDS));
    }
  }

  public static class DataStoreEntity {
    public final PersistedDataStoreConfig dataStoreConfig;
    public final PersistedEntity entity;

    public DataStoreEntity(PersistedDataStoreConfig dataStore, PersistedEntity entity) {
      this.dataStoreConfig = dataStore;
      this.entity = entity;
    }
  }

  /**
   * The sample query result
   */
  public static class QuerySampleResult {
    public final PersistedDataStoreConfig dataStoreConfig;
    public final PersistedEntity entity;
    public final Query<TypedValue> query;
    public final DataSubset<TypedValue, TypedValue> dataSubset;
    /**
     * Elapsed time of the query transaction in nanoseconds, taken from the stopwatch in
     * takeSample.
     */
    public final long nanos;

    public QuerySampleResult(PersistedDataStoreConfig dataStoreConfig,
        PersistedEntity entity,
        Query<TypedValue> query,
        DataSubset<TypedValue, TypedValue> dataSubset,
        long nanos) {
      this.dataStoreConfig = dataStoreConfig;
      this.entity = entity;
      this.query = query;
      this.dataSubset = dataSubset;
      this.nanos = nanos;
    }
  }
}
