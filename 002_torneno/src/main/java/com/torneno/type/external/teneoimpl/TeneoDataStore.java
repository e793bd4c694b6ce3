/*
 * Adapts a Teneo/Hibernate EMF session store to the DataStore interface. It turns typed values
 * into EMF objects and merges them, deletes rows by id, builds query executors, and reads database
 * metadata through Hibernate Work objects. Most operations run their body through
 * transactionRunner. The open session store hbds is shared by every operation, and close() nulls
 * it. Merges and bulk deletes collect per-phase timings in one TimedWorkRunner and write a single
 * performance entry in a finally block. Schema changes need an open store with no active
 * transaction, and they set the thread's EMF package registry while they run.
 */
package com.torneno.type.external.teneoimpl;

import com.appian.core.collections.Iterables2;
import com.torneno.common.EntityData;
import com.torneno.common.EntityDataIdentifiers;
import com.torneno.common.collect.Collections3;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.emf.EmfTypedValue;
import com.torneno.common.query.Query;
import com.torneno.common.xml.JaxbConversionException;
import com.torneno.common.xml.JaxbConverter;
import com.torneno.core.API;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.type.TypeCastException;
import com.torneno.exceptions.ExceptionHandler;
import com.torneno.features.FeatureToggleClient;
import com.torneno.rdbms.PerfLogger;
import com.torneno.rdbms.PerformanceLog;
import com.torneno.rdbms.cdtgeneration.ColumnConfig;
import com.torneno.rdbms.cdtgeneration.DatabaseObjectConfig;
import com.torneno.rdbms.cdtgeneration.ForeignKey;
import com.torneno.rdbms.common.DataSourceConnectionException;
import com.torneno.rdbms.common.DataSourceMetadata;
import com.torneno.rdbms.common.LockException;
import com.torneno.rdbms.common.schema.SchemaManager;
import com.torneno.rdbms.hb.GetColumnsWork;
import com.torneno.rdbms.hb.GetForeignKeysWork;
import com.torneno.rdbms.hb.GetPrimaryKeysWork;
import com.torneno.rdbms.hb.GetSchemaNamesWork;
import com.torneno.rdbms.hb.GetSequenceNamesWork;
import com.torneno.rdbms.hb.GetTableAndViewNamesWork;
import com.torneno.rdbms.hb.GetUniqueColumnsWork;
import com.torneno.rdbms.hb.HibernateUtils;
import com.torneno.rdbms.hb.SchemaManagerHbImpl;
import com.torneno.rdbms.hb.ValidateConnectionWork;
import com.torneno.suiteapi.common.Credentials;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.paging.DataSubset;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.NamedType;
import com.torneno.type.TypeClassResolver;
import com.torneno.type.data.ecore.TypedValueEcoreConverter;
import com.torneno.type.data.ecore.TypedValueEcoreConverterFactory;
import com.torneno.type.external.AppendTarget;
import com.torneno.type.external.DataStore;
import com.torneno.type.external.DataStoreLogger;
import com.torneno.type.external.EntityTypeMapping;
import com.torneno.type.external.QueryOptions;
import com.torneno.type.external.QueryOptionsBuilder;
import com.torneno.type.external.config.DataStoreConfig;
import com.torneno.type.external.config.Entity;
import com.torneno.type.external.config.PersistedEntity;
import com.torneno.type.external.config.PersistedEntityImpl;
import com.torneno.type.model.DatatypeModelRepository;
import com.torneno.type.refs.DataStoreEntityRef;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.type.util.TypedValues;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.persistence.OptimisticLockException;
import javax.persistence.PersistenceException;
import javax.xml.namespace.QName;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ClassUtils;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.teneo.PackageRegistryProvider;
import org.eclipse.emf.teneo.hibernate.HbSessionDataStore;
import org.hibernate.LockOptions;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.exception.JDBCConnectionException;

/**
 * The type parameter T is the configuration type handed back by getDataStoreConfig. Entity lookups
 * by id and by name, entity lists and names for logs all come from this configuration.
 */
public class TeneoDataStore<T extends DataStoreConfig> implements DataStore {
  private static final Logger LOG = Logger.getLogger(TeneoDataStore.class);

  /**
   * A shared immutable empty result that the delete path returns when there is nothing to delete.
   * Callers only iterate it or read its size.
   */
  private static final List<Serializable> EMPTY_SERIALIZABLE_LIST = ImmutableList.of();

  private final T                  dsc;
  private final String             dataSourceKey;
  private final TypeService        ts;
  private final TypedValueEcoreConverter tvEmfConverter;
  private final TeneoAdaptor       teneoAdaptor;
  private final PerformanceLog perfLog;

  private final DatatypeModelRepository dtmRepo;
  private final Map<String,EntityTypeMapping<Datatype>> entityMappings;
  private final TeneoDataStoreTransactionRunner<T> transactionRunner;
  /**
   * This is the only mutable field: close() sets it to null. isOpen() reports the store as open
   * while it is non-null, and guardSchemaModification rejects schema changes once it is null.
   */
  private HbSessionDataStore hbds;

  /**
   * Constructs a TeneoDataStore from the given data store configuration object.
   */
  @VisibleForTesting
  TeneoDataStore(T dsc, HbSessionDataStore hbds, DatatypeModelRepository dtmRepo,
      TypeService ts, Map<String,EntityTypeMapping<Datatype>> entityMappings) {
    this.dsc = dsc;
    this.hbds = hbds;
    this.dtmRepo = dtmRepo;
    this.ts = ts;
    // The data source key is read here before the transaction runner is built with it below. The
    // same key tags every DataSourceConnectionException this class raises.
    this.dataSourceKey = dsc.getDataSourceKey();
    this.teneoAdaptor = new TeneoAdaptor(hbds);
    // The converter is bound to this store's own EMF package registry, so EMF types resolve
    // against the packages this Hibernate store was set up with.
    this.tvEmfConverter = TypedValueEcoreConverterFactory.getConverter(hbds.getPackageRegistry(), ts);
    this.perfLog = new PerformanceLog();
    this.entityMappings = entityMappings;
    this.transactionRunner = new TeneoDataStoreTransactionRunner<T>(dsc, hbds, dataSourceKey);
  }

  @VisibleForTesting
  public T getDataStoreConfig() {
   return dsc;
  }

  TypeService getTypeService() {
    return ts;
  }

  @VisibleForTesting
  HbSessionDataStore getHbSessionDataStore() {
    return hbds;
  }

  TypedValueEcoreConverter getTypedValueEmfConverter() {
    return tvEmfConverter;
  }

  DatatypeModelRepository getDatatypeModelRepository() {
    return dtmRepo;
  }

  public boolean isOpen() {
    return hbds != null;
  }

  @Override
  public void close() {
    // Calling close a second time only logs. The underlying store is closed once, and hbds is then
    // nulled so isOpen returns false.
    if (hbds == null) {
      LOG.info("not closing data store " + dsc.getNameForLog() + " (it's already closed)");
    }
    else {
      LOG.info("closing data store " + dsc.getNameForLog());
      hbds.close();
      hbds = null;
    }
  }

  public void dropSchema() throws SchemaManager.SchemaModificationException {
    // The guard must run first: it checks that hbds is non-null before hbds is dereferenced on the
    // next line.
    guardSchemaModification();
    // The thread-level package registry is pointed at this store's registry while the
    // SchemaManager runs. The finally block resets it to null rather than to any earlier value, so
    // it does not stay bound to the thread.
    PackageRegistryProvider.getInstance().setThreadPackageRegistry(hbds.getPackageRegistry());
    try {
      Configuration hibernateConfiguration = hbds.getHibernateConfiguration();
      SchemaManager schemaManager = new SchemaManagerHbImpl(hibernateConfiguration);
      schemaManager.dropSchema();
    }
    finally {
      PackageRegistryProvider.getInstance().setThreadPackageRegistry(null);
    }
  }

  /**
   * Follows the same guard, registry-bind and reset sequence as dropSchema, but calls the quiet
   * drop and declares no checked exception.
   */
  public void dropSchemaQuiet() {
    guardSchemaModification();
    PackageRegistryProvider.getInstance().setThreadPackageRegistry(hbds.getPackageRegistry());
    try {
      Configuration hibernateConfiguration = hbds.getHibernateConfiguration();
      SchemaManager schemaManager = new SchemaManagerHbImpl(hibernateConfiguration);
      schemaManager.dropSchemaQuiet();
    }
    finally {
      PackageRegistryProvider.getInstance().setThreadPackageRegistry(null);
    }
  }

  /**
   * Follows the same guard and registry handling as dropSchema, then drops and recreates the
   * schema in a single SchemaManager call.
   */
  public void dropCreateSchema() {
    guardSchemaModification();
    PackageRegistryProvider.getInstance().setThreadPackageRegistry(hbds.getPackageRegistry());
    try {
      SchemaManager schemaManager = new SchemaManagerHbImpl(hbds.getHibernateConfiguration());
      schemaManager.dropCreateSchemaQuiet();
    }
    finally {
      PackageRegistryProvider.getInstance().setThreadPackageRegistry(null);
    }
  }

  /**
   * The null check comes before the transaction check because getSession dereferences hbds. The
   * transaction belongs to the current-context session, so an active unit of work on this thread
   * blocks any schema change.
   */
  private void guardSchemaModification() {
    if (hbds == null) {
      throw new IllegalStateException(
          "Cannot modify the schema, because the data store has been closed.");
    }
    Transaction tx = getSession().getTransaction();
    if (tx.isActive()) {
      throw new IllegalStateException(
          "Cannot modify the schema, because there is an active transaction: " + tx);
    }
  }

  /**
   * Returns Hibernate's current-context session, so every call within one transaction sees the
   * same session. JDBC connection failures are rethrown as DataSourceConnectionException carrying
   * this store's key.
   */
  public Session getSession() {
    try {
      return hbds.getSessionFactory().getCurrentSession();
    }
    catch (org.hibernate.exception.JDBCConnectionException e) {
      throw new DataSourceConnectionException(dataSourceKey, e);
    }
  }

  public Map<DatabaseObjectConfig.DbObjectType, List<String>> getTableAndViewNames(final String schema){
    // Each metadata call builds its Work object outside the transaction and runs it on the
    // session's JDBC connection. The Work records its failure instead of throwing it, so the
    // callable rethrows it before reading the result. This method and the schema-name and sequence
    // methods test isValid(); the others test getException() != null.
    final GetTableAndViewNamesWork work = new GetTableAndViewNamesWork(schema);
    return runInTransactionWithNoCheckedException(() -> {
      getSession().doWork(work);
      if (!work.isValid()) {
        throw work.getException();
      }
      return work.getTableAndViewNames();
    });
  }

  public List<String> getColumnNames(final String schema, final String tableName, final DatabaseObjectConfig.DbObjectType tableType) {
    // Uses the same GetColumnsWork as getColumns but returns only the column names instead of full
    // ColumnConfig objects.
    final GetColumnsWork work = new GetColumnsWork(schema, tableName, tableType);
    return runInTransactionWithNoCheckedException(() -> {
      getSession().doWork(work);
      if (work.getException() != null) {
        throw work.getException();
      }
      return work.getColumnNames();
    });
  }

  public List<ColumnConfig> getColumns(final String schema, final String tableName, final DatabaseObjectConfig.DbObjectType tableType) {
    final GetColumnsWork work = new GetColumnsWork(schema, tableName, tableType);
    return runInTransactionWithNoCheckedException(() -> {
      getSession().doWork(work);
      if (work.getException() != null) {
        throw work.getException();
      }
      return work.getColumns();
    });
  }

  public Set<String> getUniqueColumns(final String schema, final String tableName) {
    final GetUniqueColumnsWork work = new GetUniqueColumnsWork(schema, tableName);
    return runInTransactionWithNoCheckedException(() -> {
      getSession().doWork(work);
      if (work.getException() != null) {
        throw work.getException();
      }
      return work.getUniqueColumns();
    });
  }

  public Set<String> getPrimaryKeys(final String schema, final String tableName) {
    final GetPrimaryKeysWork work = new GetPrimaryKeysWork(schema, tableName);
    return runInTransactionWithNoCheckedException(() -> {
      getSession().doWork(work);
      if (work.getException() != null) {
        throw work.getException();
      }
      return work.getPrimaryKeys();
    });
  }

  public Set<ForeignKey> getForeignKeys(final String schema, final String tableName) {
    final GetForeignKeysWork work = new GetForeignKeysWork(schema, tableName);
    return runInTransactionWithNoCheckedException(() -> {
      getSession().doWork(work);
      if (work.getException() != null) {
        throw work.getException();
      }
      return work.getForeignKeys();
    });
  }

  public List<String> getSchemaNames(){
    final GetSchemaNamesWork work = new GetSchemaNamesWork();
    return runInTransactionWithNoCheckedException(() -> {
      getSession().doWork(work);
      if (!work.isValid()) {
        throw work.getException();
      }
      return work.getSchemaNames();
    });
  }

  public List<String> getSequences(final String schema){
    final GetSequenceNamesWork work = new GetSequenceNamesWork(schema);
    return runInTransactionWithNoCheckedException(() -> {
      getSession().doWork(work);
      if (!work.isValid()) {
        throw work.getException();
      }
      return work.getSequenceNames();
    });
  }

  public DataSourceMetadata getDataSourceMetadata() {
    // Runs a connection-validation Work, and the returned metadata comes from that Work once it
    // has run without a recorded exception.
    final ValidateConnectionWork work = new ValidateConnectionWork();
    return runInTransactionWithNoCheckedException(() -> {
      getSession().doWork(work);
      if (work.getException() != null) {
        throw work.getException();
      }
      return work.getDataSourceMetadata();
    });
  }

  /**
   * Splits a value into the individual records to write and keeps the original datatype for
   * rebuilding the result. A single record is copied as one entry. A list of three records becomes
   * three TypedValues tagged with the list's item type id. A null single record, a null or empty
   * list, or a list holding a null element all throw IllegalArgumentException before anything is
   * written.
   */
  private TypedValuesAndDatatype validateForMerge(TypedValue tv) {
    List<TypedValue> tvsToWrite = new ArrayList<TypedValue>();
    Long dtId = tv.getInstanceType();
    final Datatype dt = ts.getType(dtId);
    if (!dt.isListType()) {
      if (tv.getValue() == null) {
        throw new IllegalArgumentException("The record to be saved must not be null: " + tv);
      }
      tvsToWrite.add(new TypedValue(tv));
    }
    else {
      Long itemsDatatypeId = dt.getTypeof();
      Object[] listElementValues = (Object[])(Object[])tv.getValue();
      if (listElementValues == null || listElementValues.length == 0) {
        throw new IllegalArgumentException("The list of records to be saved must not be null or empty: " + tv);
      }
      for (Object listElementValue : listElementValues) {
        if (listElementValue == null) {
          throw new IllegalArgumentException("The list of records to be saved must not contain a null record: " + tv);
        }
        tvsToWrite.add(new TypedValue(itemsDatatypeId, listElementValue));
      }
    }
    return new TypedValuesAndDatatype(tvsToWrite, dt);
  }

  @Override
  public List<EntityData> merge(final List<EntityData> entityDataList, Credentials credentials) {
    ExceptionHandler exceptionHandler = new JDBCConnectionExceptionHandler();
    final TimedWorkRunner collectingWorkRunner = new TimedWorkRunner(exceptionHandler, new NoOpPerfLogger());

    // Resolves each item's entity from the configuration. A missing entity reference or an unknown
    // entity id throws IllegalArgumentException.
    Function<EntityData, Entity> asEntity = new Function<EntityData, Entity>(){
      @Override
      public Entity apply(EntityData input) {
        DataStoreEntityRef entityRef = input.getEntity();
        if(entityRef == null){
          throw new IllegalArgumentException("EntityData must have a non-null entity.");
        }
        Entity e = dsc.getEntityById((String) entityRef.getId());
        if(e == null){
          throw new IllegalArgumentException("Entity with Id "+(String) entityRef.getId()+" not found on Data Store "+dsc.getName());
        }
        return e;
      }
    };
    // copyOf iterates every element through asEntity now, so a missing or unknown entity fails
    // here, before any transaction starts.
    final List<Entity> entities = ImmutableList.copyOf((Iterables2.select(entityDataList, asEntity)));

    boolean failure = false;
    try {
      List<EntityData> results =
          runInTransactionWithNoCheckedException(() -> {
            List<EntityData> mergeResults = Lists.newArrayList();
            // OK to have different entities for each item in list because each item is merged
            // independently in a single transaction.
            for (EntityData entityData : entityDataList) {
              List<TypedValue> resultsData = Lists.newArrayList();
              DataStoreEntityRef entityRef = entityData.getEntity();
              // This lookup cannot return null, because the same ids were already checked by
              // asEntity above.
              Entity entity = dsc.getEntityById((String)entityRef.getId());
              List<TypedValue> data = entityData.getData();
              if (data != null) {
                for (TypedValue tv : data) {
                  // Each value is first cast to its entity's datatype, so the later EMF conversion
                  // receives the entity's type rather than the caller's type.
                  tv = ts.cast(entity.getTypeRef().getId(), tv);
                  TypedValue result;
                  if (DatatypeUtils.isNullValue(ts, tv)) {
                    // If tv is null then add it to the merge results and continue
                    result = tv;
                  }
                  else {
                    // Passing the shared collecting runner adds this item's prepare, execute and
                    // transform timings to the batch total rather than logging them separately.
                    result = mergeInExistingTransaction(tv, collectingWorkRunner);
                  }
                  resultsData.add(result);
                }
                // The result list keeps the input order and entity refs. Each result holds the
                // persisted values, with null values passed through unchanged.
                mergeResults.add(new EntityData(entityRef, resultsData));
              }
              else {
                // if data is null the merge isn't run, a null entry is added to mergeResults
                mergeResults.add(new EntityData(entityRef, null));
              }
            }
            return mergeResults;
          });
      return results;
    } catch (RuntimeException e) {
      // The flag must be set before the finally block reads it, so the single performance entry is
      // marked as failed.
      failure = true;
      // A lock failure is rethrown as LockException listing the entity names of every item,
      // including repeats, and the data store name. Any other runtime exception propagates
      // unchanged.
      if (HibernateUtils.isLockException(e)){
        List<String> entityNames = Collections3.transformIntoNewArrayList(entities, NamedType.selectName);
        throw new LockException(e, ErrorCode.DS_ENTITIES_LOCK_ERROR, new Object[]{entityNames.toString(), dsc.getName()});
      }
      throw e;
    } finally {
      logPerformanceAsSingleEntry(PerformanceLog.OpType.WRITE, entities, collectingWorkRunner, exceptionHandler, failure);
    }
  }

  @Override
  public TypedValue merge(Entity entity, TypedValue tv, Credentials credentials){
    return merge(entity, tv);
  }

  /**
   * Merges one value for one entity inside its own transaction. A lock failure is turned into
   * LockException naming that entity and the data store.
   */
  public TypedValue merge(final Entity entity, TypedValue tv) {
    try {
      return runInTransactionWithNoCheckedException(
          () -> mergeInExistingTransaction(entity, tv));
    } catch (RuntimeException e) {
      if (HibernateUtils.isLockException(e)){
        throw new LockException(e, ErrorCode.DS_ENTITY_LOCK_ERROR, new Object[]{entity.getName(), dsc.getName()});
      }
      throw e;
    }
  }

  @Override
  public <V> V runInTransaction(Callable<V> function) throws Exception {
    return transactionRunner.runInTransaction(function);
  }

  @Override
  public <V> V runInTransactionWithNoCheckedException(Callable<V> function) {
    try {
      return transactionRunner.runInTransaction(function);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Builds a runner whose logger writes a per-entity WRITE entry when done() is called, so a
   * single-entity merge gets its own performance log line.
   */
  private TypedValue mergeInExistingTransaction(Entity entity, TypedValue tv) {
    PerfLogger perfLogger = new EntityOpPerfLogger(dsc.getNameForLog(), entity.getName(),
        PerformanceLog.OpType.WRITE, perfLog);
    ExceptionHandler exceptionHandler = new JDBCConnectionExceptionHandler();
    TimedWorkRunner workRunner = new TimedWorkRunner(exceptionHandler, perfLogger);
    return mergeInExistingTransaction(tv, workRunner);
  }

  /**
   * Merges in the caller's transaction in a fixed order. Each record is converted to EMF and
   * merged one by one. The session is flushed once. Only then are the saved EObjects converted
   * back, and the original single or list shape is rebuilt. Example: a list of two records yields
   * two merges, one flush, two converted values, and one list TypedValue under the original list
   * type id.
   */
  private TypedValue mergeInExistingTransaction(TypedValue tv, TimedWorkRunner workRunner) {
    if (tv == null) {
      return null;
    }
    TypedValuesAndDatatype tvsAndDt = validateForMerge(tv);
    List<TypedValue> tvsToWrite = tvsAndDt.typedValues;
    final List<TypedValue> persistedTvs = new ArrayList<TypedValue>();
    List<PersistedObjectToBeConverted> persistedEmfValues = new ArrayList<PersistedObjectToBeConverted>();
    for (TypedValue tvToWrite : tvsToWrite) {
      EmfTypedValue emfTv = toEmf(workRunner, tvToWrite);
      EClassifier emfType = emfTv.getType();
      EObject emfValue = (EObject)emfTv.getValue();
      // The returned EObject is the persistent instance produced by the merge, not the input
      // object. That is why the saved value, not emfValue, is what gets converted back later.
      EObject savedEmfValue = mergeTimed(workRunner, emfValue);
      persistedEmfValues.add(new PersistedObjectToBeConverted(savedEmfValue, emfTv, emfType));
    }
    // The flush sends all pending SQL for every merged record before conversion back, so database
    // errors surface here inside the transaction rather than later at commit.
    flush(workRunner);

    workRunner.run(new TimedWorkRunner.TransformWork<Void>(){
      @Override
      public Void call() {
        for (PersistedObjectToBeConverted valueToBeConverted : persistedEmfValues) {
          EObject savedEmfValue = valueToBeConverted.savedEmfValue;
          // The list flag and type come from the original conversion, so the saved object is
          // converted back with the same shape it was written with.
          EmfTypedValue savedEmfTv = new EmfTypedValue(valueToBeConverted.emfType,
              valueToBeConverted.emfTv.isList(), savedEmfValue);
          TypedValue persistedTv = tvEmfConverter.fromEmf(savedEmfTv);
          persistedTvs.add(persistedTv);
        }
        return null;
      }});

    final Datatype dt = tvsAndDt.datatype;
    final Long dtId = dt.getId();
    TypedValue returnValue = workRunner.run(new TimedWorkRunner.TransformWork<TypedValue>(){
      @Override
      public TypedValue call(){
        if (!dt.isListType()) {
          // For a non-list datatype, validateForMerge added exactly one entry, so index 0 is the
          // whole result.
          return persistedTvs.get(0);
        }
        else {
          Object[] persistedListElementValues = new Object[persistedTvs.size()];
          for (int i = 0; i < persistedListElementValues.length; i++) {
            persistedListElementValues[i] = persistedTvs.get(i).getValue();
          }
          // The list result is rebuilt from the converted elements in merge order and tagged with
          // the original list datatype id.
          return new TypedValue(dtId, persistedListElementValues);
        }
      }
    });
    try {
      // A failure while writing timings is only logged, so a merge that already succeeded is not
      // reported to the caller as failed.
      workRunner.done();
    } catch (Exception e) {
      LOG.error("An error occurred while trying to log the performance timings. dsc="+dsc+", data="+tvsToWrite, e);
    }
    return returnValue;
  }

  /**
   * Flushing is timed as execute work. A JDBC connection failure during it becomes
   * DataSourceConnectionException through the runner's exception handler.
   */
  private void flush(TimedWorkRunner workRunner) {
    workRunner.run(new TimedWorkRunner.ExecuteWork<Void>(){
      @Override
      public Void call() {
        getSession().flush();
        return null;
      }});
  }

  /**
   * Times the Teneo merge as execute work, kept apart from conversion time, which is counted as
   * prepare or transform work.
   */
  private EObject mergeTimed(TimedWorkRunner workRunner, final EObject emfValue) {
    EObject savedEmfValue = workRunner.run(new TimedWorkRunner.ExecuteWork<EObject>(){
      @Override
      public EObject call() {
        return teneoAdaptor.merge(emfValue);
      }});
    return savedEmfValue;
  }

  /**
   * Times the conversion of typed value to EMF as prepare work.
   */
  private EmfTypedValue toEmf(TimedWorkRunner workRunner, final TypedValue tvToWrite) {
    EmfTypedValue emfTv = workRunner.run(new TimedWorkRunner.PrepareWork<EmfTypedValue>(){
      @Override
      public EmfTypedValue call() {
        return tvEmfConverter.toEmf(tvToWrite);
      }});
    return emfTv;
  }

  private void logPerformanceAsSingleEntry(PerformanceLog.OpType opType, List<? extends Entity> entities,
      TimedWorkRunner collectingWorkRunner, ExceptionHandler h, boolean failure) {
    // ImmutableSet drops repeated names and keeps first-occurrence order. For example, entities A,
    // B, A are logged as "A, B".
    Set<String> distinctEntityNames = ImmutableSet.copyOf(Iterables2.select(entities, PersistedEntityImpl.asName));
    String entityNames = Joiner.on(", ").join(distinctEntityNames);
    PerfLogger perfLogger =
        new EntityOpPerfLogger(dsc.getNameForLog(), entityNames, opType, perfLog, failure);
    // A fresh runner is seeded with the timings gathered by the collecting runner, so done()
    // writes them all as one entry under the joined entity names.
    TimedWorkRunner workRunner =
        new TimedWorkRunner(h, perfLogger, collectingWorkRunner.getTimings());
    workRunner.done();
  }

  @Override
  public int delete(final List<EntityDataIdentifiers> entityDataIdentifiers, Credentials credentials, final DataStoreLogger logger) {
    Preconditions.checkNotNull(logger);
    if (entityDataIdentifiers == null || entityDataIdentifiers.isEmpty()) {
      // nothing to do
      return 0;
    }
    final List<PersistedEntity> entities = Lists.newArrayList();
    final List<EntityDataIdentifiers> filteredEdi = Lists.newArrayList();
    // This pass filters the input and resolves entities while building two lists aligned by index,
    // entities and filteredEdi. Null entries are skipped. A null entity with no ids is skipped
    // too, while a null entity with ids throws using its 1-based position. For example, [null,
    // (null, [4])] fails with position 2.
    for (int i=0; i < entityDataIdentifiers.size(); i++) {
      EntityDataIdentifiers edi = entityDataIdentifiers.get(i);
      if(edi == null){
        continue;
      }

      DataStoreEntityRef entityRef = edi.getEntity();
      if(entityRef == null) {
        List<TypedValue> ids = edi.getIdentifiers();
        if(ids == null || ids.isEmpty()){
          continue;
        }
        else{
          throw new AppianRuntimeException(ErrorCode.DFDS_NULL_ENTITY, i + 1);
        }
      }
      String entityId = (String) entityRef.getId();
      // The configured entity is cast to PersistedEntity, and an unknown id throws before any
      // deletion starts.
      PersistedEntity e = (PersistedEntity) dsc.getEntityById(entityId);
      if(e == null){
        throw new AppianRuntimeException(ErrorCode.DFDS_CANNOT_RETRIEVE_ENTITY, entityId);
      }

      entities.add(e);
      filteredEdi.add(edi);
    }
    if (entities.isEmpty()) {
      // nothing to do
      return 0;
    }
    else {
      ExceptionHandler exceptionHandler = new JDBCConnectionExceptionHandler();
      final TimedWorkRunner collectingWorkRunner = new TimedWorkRunner(exceptionHandler, new NoOpPerfLogger());
      boolean failure = false;
      final List<EntityDataIdentifiers> entityDataIdentifiersForCallable = filteredEdi;
      final List<List<Serializable>> deletedIds = Lists.newArrayList();
      try {
        runInTransactionWithNoCheckedException(
            () -> {

              // entities.get(i) pairs with the i-th filtered identifier entry, because both lists
              // were filled together in the loop above.
              for (int i=0; i < entityDataIdentifiersForCallable.size(); i++) {
                PersistedEntity entity = entities.get(i);
                EntityDataIdentifiers edi = entityDataIdentifiersForCallable.get(i);
                List<TypedValue> ids = edi.getIdentifiers();
                deletedIds.add(deleteInExistingTransaction(entity, ids, collectingWorkRunner));
              }
              // Deletion logging runs inside the same callable after every delete has finished.
              // deletedIds is aligned by index with entities, so each logged id is attributed to
              // its own entity.
              logDeletion(logger, credentials.getIdentity(), entities, deletedIds);
              return null;
            });
      } catch (RuntimeException e) {
        failure = true;
        throw e;
      } finally {
        logPerformanceAsSingleEntry(PerformanceLog.OpType.DELETE, entities, collectingWorkRunner,
            exceptionHandler, failure);
      }
      // Only ids actually removed are counted. Missing rows, rows hit by an optimistic lock,
      // repeated ids and null keys add nothing. For example, ids [1,1,2] where row 2 does not
      // exist return 1.
      return deletedIds.stream().mapToInt(idList -> idList.size()).sum();
    }
  }

  /**
   * Writes one log call per deleted id, together with the entity's name and its datatype's
   * qualified name. A null logger skips logging.
   */
  private <I> void logDeletion(DataStoreLogger logger, String user,
      List<PersistedEntity> entities, List<List<I>> deletedIds) {

    if (logger == null) {
      return;
    }

    String dataStoreName = dsc.getName();
    for (int i = 0, ii = entities.size(); i < ii; i++) {
      PersistedEntity entity = entities.get(i);
      String entityName = entity.getName();
      QName datatypeQName = getDatatypeFromEntity(entity, ts).getQualifiedName();
      for (I id : deletedIds.get(i)) {
        logger.logDeletion(user, dataStoreName, entityName, datatypeQName, id);
      }
    }
  }

  /**
   * Deletion pipeline for one entity: clean and cast the keys, convert them to Hibernate id
   * objects, remove repeats, then delete each one. An empty id list or a set of all-null keys
   * returns the shared empty list.
   */
  private List<Serializable> deleteInExistingTransaction(PersistedEntity entity, List<TypedValue> ids, TimedWorkRunner workRunner) {
    if (ids == null || ids.isEmpty()) {
      return EMPTY_SERIALIZABLE_LIST;
    }
    Datatype entityDt = getDatatypeFromEntity(entity, ts);
    TypedValue idsTv = cleanIdsForDelete(entity, entityDt, ids);
    if (idsTv == null) {
      return EMPTY_SERIALIZABLE_LIST;
    }
    final EClass emfType = getEmfTypeFromDatatype(entityDt);
    List<Serializable> serializableIds = toSerializableIds(emfType, idsTv, workRunner);
    // dupe check
    serializableIds = Lists.newArrayList(Sets.newLinkedHashSet(serializableIds));
    serializableIds = deleteTimed(workRunner, emfType, entity.getName(), serializableIds);
    workRunner.done();
    return serializableIds;
  }

  /**
   * Deletes ids one at a time within the current session and returns only those that
   * deleteInternal confirms. Absent rows are left out rather than causing a failure.
   */
  private List<Serializable> deleteTimed(TimedWorkRunner workRunner, final EClass emfType, final String entityName, final List<Serializable> ids) {
    if (ids.isEmpty()) {
      return EMPTY_SERIALIZABLE_LIST;
    }
    return workRunner.run(new TimedWorkRunner.ExecuteWork<List<Serializable>>(){
      @SuppressWarnings({ "unchecked", "rawtypes" })
      @Override
      public List call() {
        Session session = getSession();
        String hbEntityName = getHibernateEntityNameFromEmfType(emfType);
        List deletedIds = Lists.newArrayList();
        for (Serializable id : ids) {
          if (deleteInternal(hbEntityName, id, entityName, session)) {
            deletedIds.add(id);
          }
        }
        return deletedIds;
      }});
  }

  @VisibleForTesting
  boolean deleteInternal(String hbEntityName, Serializable id, String entityName, Session session) {
    try {
      Object entityObject;
      if (isUpgradeLockForDeletesEnabled()) {
        entityObject = session.load(hbEntityName, id, LockOptions.UPGRADE);
      } else {
        entityObject = session.load(hbEntityName, id);
      }
      return deleteInternal(entityObject, session);
    }
    catch (ObjectNotFoundException e) {
      // This is ok.  We are deleting based on the calculated ID column
      // We haven't checked whether the row exists.  If it doesn't it will be ignored.
      return false;
    }
    catch (PersistenceException e) {
      throw new AppianRuntimeException(e, ErrorCode.DFDS_GENERIC_ERROR, e.getClass().getName()
          + ": " + e.getMessage() + " [entity name=" + entityName + ", id=" + id + "]");
    }
  }

  @VisibleForTesting
  boolean deleteInternal(Object o, Session session) {
    try {
      Object entityObject = o;
      session.delete(entityObject);
      session.flush();
      // Clear the session cache
      session.clear();
      // Return true if that succeeded
      return true;
    }
    catch (ObjectNotFoundException e) {
      // This is ok.  We are deleting based on the calculated ID column
      // We haven't checked whether the row exists.  If it doesn't it will be ignored.

    }catch (OptimisticLockException e) {
      // this is OK - the entity was already deleted or changed
    }
    // nothing was deleted
    return false;
  }


  /**
   * Resolves the entity's EMF class and hands the whole-table delete to the Teneo adaptor, with no
   * timing or transaction wrapping in this method.
   */
  public void deleteAll(Entity entity) {
    Datatype entityDt = getDatatypeFromEntity(entity, ts);
    EClass emfType = (EClass) tvEmfConverter.getEmfType(entityDt);
    teneoAdaptor.deleteAll(emfType);
  }

  /**
   * This method "cleans up" the IDs that we
   * are trying to delete to make sure we don't try to delete null values.
   * @param entity
   * @param entityDt
   * @param keys
   * @return TypedValue
   */
  private TypedValue cleanIdsForDelete(PersistedEntity entity, Datatype entityDt, List<TypedValue> keys) {

    // The mapping gives the name of the primary-key property. Entities without one fail with a
    // no-primary-key error before any key is read.
    EntityTypeMapping etm = getEntityMapping(entity);

    String idPropertyName = etm.getIdPropertyAppianName();

    if (idPropertyName == null) {
      throw new AppianRuntimeException(ErrorCode.DFDS_NO_PRIMARY_KEY, entity.getName(), entity.getId(), entityDt.getQualifiedName(), dsc.getName());
    }

    NamedTypedValue idNtv = NamedTypedValue.findNtvByName(entityDt.getInstanceProperties(), idPropertyName);
    if (idNtv == null) {
      throw new IllegalStateException("Id property '" + idPropertyName + "' for entity [" + entity + "] not found in data type [" + entityDt + "]");
    }

    if (keys == null || keys.isEmpty()) {
      return null;
    }

    // Every key is cast to the list form of the id property's type. This way both list keys and
    // list-typed inputs are flattened into one array of candidate ids.
    Datatype keyDt = ts.getType(idNtv.getInstanceType());
    Long keyDtId = keyDt.getId();
    Datatype keyListDt = ts.getType(keyDt.getList());
    Long keyListDtId = keyListDt.getId();
    Type keyType = Type.getType(keyDtId);

    List<Object> keysToDelete = Lists.newArrayList();
    for (TypedValue tv : keys) {

      if (tv == null) {
        continue;
      }

      Long fromTypeId = tv.getInstanceType();
      try {
        // A cast failure is rethrown with the entity, the target key type, the value's text and
        // its original type, which is saved in fromTypeId before the cast replaces tv.
        tv = ts.cast(keyListDtId, tv);
      }
      catch (TypeCastException e) {
        // Include the value's type in the error
        Datatype fromDt = ts.getType(fromTypeId);
        Value v = API.typedValueToValue(tv);
        throw new AppianRuntimeException(e, ErrorCode.DFDS_CANNOT_CAST_KEY, entity.getName(), entity.getId(), entityDt.getQualifiedName(),
            keyDt.getQualifiedName(), dsc.getName(), v.toString(), fromDt.getQualifiedName(), e.getMessage());
      }
      Object coreStorage = API.javaToCore(keyListDtId, tv.getValue());

      // Skip null values
      if (coreStorage == null) {
        continue;
      }

      // Null elements are tested in core storage form with the key type's null check and dropped.
      // Only non-null elements are converted back to Java. For example, with integer keys [[5,
      // null], null, [7]] the result is [5, 7].
      int length = Array.getLength(coreStorage);
      for(int i = 0; i < length; i++) {
        Object v = Array.get(coreStorage, i);
        if (!keyType.isNull(v)) {
          // Convert the non-null value back to its Java representation
          v = API.coreToJava(keyDtId, v);
          keysToDelete.add(v);
        }
      }
    }

    if (keysToDelete.isEmpty()) {
      return null;
    }

    Class<?> clazz = TypeClassResolver.getTypeClass(keyDtId, ts);

    // The array's element class comes from the key type's resolved Java class, so later conversion
    // sees a correctly typed array rather than Object[].
    Object array = Array.newInstance(clazz, keysToDelete.size());
    for (int i = 0; i < keysToDelete.size(); i++) {
      Array.set(array, i, keysToDelete.get(i));
    }

    return new TypedValue(keyListDtId, array);

  }

  /**
   * Turns the cleaned key list into Hibernate id objects whose class matches the EMF class's id
   * type. The mutable ArrayList lets the caller rebuild the list after removing repeats.
   */
  private List<Serializable> toSerializableIds(final EClass emfType, final TypedValue tvIds, TimedWorkRunner workRunner) {
    List<Serializable> ids = workRunner.run(new TimedWorkRunner.PrepareWork<List<Serializable>>(){
      @Override
      public List<Serializable> call() {
        try {
          Class<?> idClass = hbds.getIdType(emfType).getInstanceClass();
          // A primitive id class such as long is boxed to its wrapper, because a long[] cannot be
          // cast to Serializable[] while a Long[] can.
          if (idClass.isPrimitive()) {
            // use the wrapper class so the ids array can be cast to Serializable[]
            idClass = ClassUtils.primitiveToWrapper(idClass);
          }
          Class<?> arrayOfIdsClass = Array.newInstance(idClass, 0).getClass();
          Serializable[] ids = (Serializable[])JaxbConverter.toObject(tvIds, arrayOfIdsClass, ts);
          return new ArrayList<Serializable>(Arrays.asList(ids));
        } catch (JaxbConversionException e) {
          // A conversion failure becomes IllegalArgumentException quoting the ids that could not
          // be converted.
          throw new IllegalArgumentException("Invalid ids: " + tvIds, e);
        }
      }});
    return ids;
  }

  /*
   * Checks if an EMF type exists for an entity.
   */

  boolean isEmfTypeAvailableForEntity(Entity entity) {
    Datatype appianType = getDatatypeFromEntity(entity, ts);

    try {
      getEmfTypeFromDatatype(appianType);
    } catch (NullPointerException npe) {
      // No EMF type could be resolved for this data type
      if (LOG.isDebugEnabled()) {
        LOG.debug("NullPointerException detected for type " + appianType, npe);
      }
      return false;
    }

    return true;

  }

  /***************************************************************************************************
  | Helpers to trivially convert from Appian-centric to EMF-centric types for common input and outputs
  ***************************************************************************************************/
  private Datatype getDatatypeFromEntity(Entity entity, TypeService securityTypeService) {
    // Resolves the datatype through the given type service by the id of the entity's type
    // reference.
    return securityTypeService.getType(entity.getTypeRef().getId());
  }

  private EClass getEmfTypeFromDatatype(Datatype type) {
    return (EClass) tvEmfConverter.getEmfType(type);
  }

  private String getHibernateEntityNameFromEmfType(EClass emfType) {
    // Uses Teneo's entity-name strategy to get the name Hibernate registered for this EMF class,
    // which is the name session.load and queries expect.
    return hbds.getEntityNameStrategy().toEntityName(emfType);
  }

  @Override
  public DataSubset<TypedValue, TypedValue> query(Entity entity, Query<TypedValue> query,
      String queryNameForLog, Credentials credentials) throws AppianException {
    // Convenience overload that fetches the total count, batch-converts rows and passes no record
    // type uuid.
    return query(entity, query, queryNameForLog, credentials, true, true, null);
  }

  @Override
  public DataSubset<TypedValue, TypedValue> query(Entity entity,
      Query<TypedValue> query, String queryNameForLog, Credentials credentials, boolean fetchTotalCount, boolean doBatchConvertRows, String recordTypeUuid) throws AppianException {
    // Each query call builds a fresh set of default options and a fresh executor.
    QueryOptions queryOptions = new QueryOptionsBuilder().build();
    TeneoQueryExecutor executor = getQueryExecutor(entity, queryNameForLog, credentials, recordTypeUuid);
    DataSubset<TypedValue, TypedValue> result = executor.execute(queryOptions, query, fetchTotalCount, doBatchConvertRows);
    return result;
  }

  @VisibleForTesting
  TeneoQueryExecutor getQueryExecutor(Entity entity, String queryName, Credentials userCredentials) {
    return getQueryExecutor(entity, queryName, userCredentials, null);
  }


  /**
   * Creates a query context and builds a query executor from it.
   * @param entity
   * @param queryName
   * @param userCredentials
   * @param recordTypeUuid
   * @return TeneoQueryExecutor
   */
  TeneoQueryExecutor getQueryExecutor(Entity entity, String queryName, Credentials userCredentials, String recordTypeUuid) {
    Datatype appianType = getDatatypeFromEntity(entity, ts);
    EClass emfType = getEmfTypeFromDatatype(appianType);
    String hbEntityName = getHibernateEntityNameFromEmfType(emfType);

    TeneoQueryContext context = new TeneoQueryContext(this, queryName,
        hbEntityName, entity, appianType, emfType, userCredentials.getMemberGroupUuids(), perfLog, recordTypeUuid);
    TeneoQueryExecutor exec = new TeneoQueryExecutor(context);
    return exec;
  }

  @Override
  public EntityTypeMapping<Datatype> getEntityMapping(Entity entity) {
    // Mappings are looked up by entity name. On a miss the mapping is computed from the entity's
    // datatype on every call and is not stored in the map.
    EntityTypeMapping<Datatype> mapping = entityMappings.get(entity.getName());
    if (mapping == null) {
      // No known mapping for this entity, so calculate it
      Datatype entityDt = getDatatypeFromEntity(entity, ts);
      EntityMappingsProviderTeneoImpl emp = newEntityMappingsProvider();
      mapping = emp.calculateMapping(entityDt);
    }
    return mapping;
  }

  /**
   * Construct a new EntityMappingsProviderTeneoImpl.
   */
  @VisibleForTesting
  EntityMappingsProviderTeneoImpl newEntityMappingsProvider() {
    // The provider is built from this store's live Hibernate configuration and session factory
    // plus every entity in the data store configuration.
    return new EntityMappingsProviderTeneoImpl(ts, tvEmfConverter,
        hbds.getEntityNameStrategy(), hbds.getHibernateConfiguration(), hbds,
        hbds.getSessionFactory(), dsc.getEntities());
  }

  @Deprecated
  public TypedValue getViaKeyType(TypedValue key, TypedValue[] indices) {
    // Resolves the internal record type behind the key's datatype and uses the key's own value as
    // the Hibernate identifier.
    Datatype dtInternal = DatatypeUtils.getInternalType(key.getInstanceType(), ts);
    return get(dtInternal, (Serializable)key.getValue(), indices);
  }

  @Deprecated
  public TypedValue get(Datatype dt, Serializable identifier, TypedValue[] indices) {
    try {
      EmfTypedValue emfTv = getEmfTypedValue(dt, identifier, indices);
      // Connection failures while loading or converting are rethrown as
      // DataSourceConnectionException with this store's key.
      return tvEmfConverter.fromEmf(emfTv);
    } catch(org.hibernate.exception.JDBCConnectionException e) {
      throw new DataSourceConnectionException(dataSourceKey, e);
    }
  }

  private EmfTypedValue getEmfTypedValue(Datatype dt, Serializable identifier,
      TypedValue[] indices) {
    // A null index array is treated as empty, meaning the whole record rather than a nested part.
    if (indices == null) {
      indices = new TypedValue[0];
    }
    EClassifier emfType = tvEmfConverter.getEmfType(dt);
    return teneoAdaptor.get(emfType, identifier, extractIndices(indices));
  }

  @Deprecated
  public TypedValue createViaKeyType(Datatype keyDatatype, TypedValue tv) {
    // Only keys whose foundation is the integer type are accepted. Any other key datatype throws
    // UnsupportedOperationException.
    if (!AppianTypeLong.INTEGER.equals(keyDatatype.getFoundation())) {
      throw new UnsupportedOperationException("Only keys of type Long are supported. Data type: "+keyDatatype);
    }
    Datatype dt = DatatypeUtils.getInternalType(keyDatatype.getId(), ts);
    // The value is cast only when its type differs from the key's internal record type, so a value
    // of the right type is used as it is.
    if (!dt.getId().equals(tv.getInstanceType())) {
      tv = ts.cast(dt.getId(), tv);
    }
    // The identifier returned by create is wrapped under the key datatype, so callers get back a
    // key-typed value.
    return new TypedValue(keyDatatype.getId(), create(tv));
  }

  @Deprecated
  public Serializable create(TypedValue tv) {
    final EmfTypedValue emfTv = tvEmfConverter.toEmf(tv);

    Object value = emfTv.getValue();
    // A converted top-level list is rejected. Only a single EMF object can be created.
    if (value instanceof List) {
      throw new UnsupportedOperationException("Top-level lists are not supported yet.");
    }
    try {
      return teneoAdaptor.create((EObject)emfTv.getValue());
    } catch(org.hibernate.exception.JDBCConnectionException e) {
      throw new DataSourceConnectionException(dataSourceKey, e);
    }
  }

  @Deprecated
  public void updateViaKeyType(TypedValue key, TypedValue[] indices, TypedValue tv, String operation) {
    Datatype dtInternal = DatatypeUtils.getInternalType(key.getInstanceType(), ts);
    update(dtInternal, (Serializable)key.getValue(), indices, tv, operation);
  }

  @Deprecated
  public void update(Datatype dt, Serializable id, TypedValue[] indices, TypedValue tv, String operation) {
    try {
      if (indices == null) {
        indices = new TypedValue[0];
      }

      // The cast applies only when no indices are given and the whole record is replaced. With
      // indices the value targets a nested part and is passed on without a cast.
      if (indices.length == 0 && !dt.getId().equals(tv.getInstanceType())) {
        tv = ts.cast(dt.getId(), tv);
      }
      EmfTypedValue emfTv = tvEmfConverter.toEmf(tv);
      EClassifier emfType = tvEmfConverter.getEmfType(dt);
      teneoAdaptor.update(emfType, id, extractIndices(indices), emfTv, operation);
    } catch(org.hibernate.exception.JDBCConnectionException e) {
      throw new DataSourceConnectionException(dataSourceKey, e);
    }
  }

  @Deprecated
  public void deleteViaKeyType(TypedValue key) {
    Datatype dtInternal = DatatypeUtils.getInternalType(key.getInstanceType(), ts);
    // The key's value is passed straight through as the identifier of the row to delete.
    delete(dtInternal, (Serializable)key.getValue());
  }

  @Deprecated
  public void delete(Datatype dt, Serializable id) {
    try {
      EClassifier emfType = tvEmfConverter.getEmfType(dt);
      teneoAdaptor.delete(emfType, id);
    } catch(org.hibernate.exception.JDBCConnectionException e) {
      throw new DataSourceConnectionException(dataSourceKey, e);
    }
  }

  @Deprecated
  public AppendTarget getAppendTarget(TypedValue key, TypedValue[] indices) {
    if (indices == null) {
      throw new RuntimeException("Null argument not allowed");
    }

    Datatype dtInternal = DatatypeUtils.getInternalType(key.getInstanceType(), ts);
    EmfTypedValue emfTv = getEmfTypedValue(dtInternal, (Serializable)key.getValue(), new TypedValue[0]);
    Datatype dt = getDatatype(emfTv);

    boolean indexIntoAttributes = false;
    for (int i=0; i<indices.length; i++) {
      TypedValue index = indices[i];
      // Only string indices are checked for the early return and the attribute marker. Other
      // indices always select one step further.
      if (Datatype.hasFoundation(index.getInstanceType(), AppianTypeLong.STRING)) {

        if (dt.isListType()) {
          Datatype dtTypeOf = ts.getType(dt.getTypeof());
          if (dtTypeOf.isRecordType()) {
            /*
             * Path so far resolves to a list of records, so append target is top-level list for that record type
             *
             * e.g. cars[{"Cadillac","Mercedes"} and call cars.append, target list is --> cars[{"Cadillac","Mercedes"}
             */
            TypedValue[] modifiedIndices = (TypedValue[])ArrayUtils.subarray(indices, 0, i);
            return new AppendTarget(key, modifiedIndices, dt, true);
          }
        }

        // The attribute marker is not itself a step. It makes the next select read attributes, and
        // the flag is reset after that select.
        if ("@attributes".equals(index.getValue())) {
          indexIntoAttributes = true;
          continue;
        }
      }
      emfTv = teneoAdaptor.select(emfTv, new Object[]{index.getValue()}, indexIntoAttributes);
      dt = getDatatype(emfTv);

      indexIntoAttributes = false;
    }
    return new AppendTarget(key, indices, dt, false);
  }

  /**
   * Maps the EMF type back to a datatype and, when the EMF value is a list, promotes it to that
   * datatype's list type.
   */
  private Datatype getDatatype(EmfTypedValue emfTv) {
    Datatype targetDt = tvEmfConverter.getDatatype(emfTv.getType());
    if (emfTv.isList()) {
      targetDt = DatatypeUtils.getListDatatype(targetDt, ts);
    }
    return targetDt;
  }

  /**
   * Unwraps each index to its raw value, keeping the order, for the Teneo adaptor.
   */
  private Object[] extractIndices(TypedValue[] tvIndices) {
    Object[] indices = new Object[tvIndices.length];
    for (int i=0; i<tvIndices.length; i++) {
      indices[i] = tvIndices[i].getValue();
    }
    return indices;
  }

  public Set<TypedValue> getIdentifiers(Entity entity, TypedValue tv) {
    return getIdentifiers(entity, tv, this, ts);
  };

  /**
   * Returns the distinct identifiers of the given value(s) for the entity.
   */
  public static Set<TypedValue> getIdentifiers(Entity entity, TypedValue tv, DataStore ds,
      TypeService ts) {

    Preconditions.checkNotNull(tv);
    Preconditions.checkNotNull(ds);
    Preconditions.checkNotNull(ts);

    Datatype dt = null;
    dt = ts.getType(tv.getInstanceType());
    if (dt.isListType()) {
      dt = ts.getType(dt.getTypeof());
    }

    String idPropertyName = ds.getEntityMapping(entity).getIdPropertyAppianName();
    if(idPropertyName == null) {
      return ImmutableSet.of();
    }

    List<TypedValue> identifiers = ImmutableList.copyOf(TypedValues.project(tv, idPropertyName, ts));
    return ImmutableSet.copyOf(identifiers);
  };

  /**
   * Used to store interim results return during merge process.
   */
  private static class PersistedObjectToBeConverted {
    public EObject savedEmfValue;
    public EmfTypedValue emfTv;
    public EClassifier emfType;

    public PersistedObjectToBeConverted(EObject savedEmfValue, EmfTypedValue emfTv,
        EClassifier emfType) {
      super();
      this.savedEmfValue = savedEmfValue;
      this.emfTv = emfTv;
      this.emfType = emfType;
    }
  }

 /**
  * Used to store a list of typed values and their data type to be merged.
  */
  private static class TypedValuesAndDatatype {
    /**
     * Holds the records to write, and datatype keeps the caller's original type, possibly a list,
     * which is used to rebuild the return value.
     */
    public List<TypedValue> typedValues;
    public Datatype datatype;

    public TypedValuesAndDatatype(List<TypedValue> typedValues, Datatype datatype) {
      super();
      this.typedValues = typedValues;
      this.datatype = datatype;
    }
  }

  /**
   * Lets timed work translate only Hibernate JDBC connection exceptions into
   * DataSourceConnectionException carrying this store's key. canHandle reports false for any other
   * throwable.
   */
  private class JDBCConnectionExceptionHandler implements ExceptionHandler {
    @Override
    public boolean canHandle(Throwable t){
      return t instanceof org.hibernate.exception.JDBCConnectionException;
    }
    @Override
    public void handle(Throwable t){
      throw new DataSourceConnectionException(dataSourceKey, t);
    }
  }

  /**
   * Used by the collecting runners, so the done() calls made per item or per entity write nothing.
   * The batch is logged once by logPerformanceAsSingleEntry.
   */
  private static class NoOpPerfLogger implements PerfLogger {
    @Override
    public void writePerfLog(boolean failure, Map<PerformanceLog.WorkType, Long> workTimes) {
    }
  }

  /**
   * The feature toggle client is fetched from the application context and checked on every call,
   * which means once for each id deleted.
   */
  private boolean isUpgradeLockForDeletesEnabled() {
    final FeatureToggleClient featureToggleClient = ApplicationContextHolder.getBean(FeatureToggleClient.class);
    return featureToggleClient.isFeatureEnabled(
        "ae.databases-and-search.upgrade-lock-for-deletes");
  }

  @VisibleForTesting
  TeneoDataStoreTransactionRunner getTransactionRunner() {
    return transactionRunner;
  }
}
