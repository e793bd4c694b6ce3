package com.torneno.type.external.teneoimpl;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.ix.data.binders.datatype.TypeRefBinder;
import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.services.ServiceContext;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.DeploymentConfiguration;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.config.ImportResult;
import com.torneno.suiteapi.type.exceptions.ImportException;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.TransientTypeService;
import com.torneno.type.config.xsd.XsdImporter;
import com.torneno.type.external.DataStoreConfigWithValidationResult;
import com.torneno.type.external.DataStoreFactory;
import com.torneno.type.external.DataStoreSchemaService;
import com.torneno.type.external.DataStoreValidator;
import com.torneno.type.external.SchemaValidationResult;
import com.torneno.type.external.ValidationResult;
import com.torneno.type.external.config.DataStoreConfigNotPublishableException;
import com.torneno.type.external.config.DataStoreConfigRepository;
import com.torneno.type.external.config.PersistedDataStoreConfig;
import com.torneno.type.external.config.PersistedEntity;
import com.torneno.type.external.config.content.DataStoreConfigRepositoryContentImpl;
import com.torneno.type.model.DatatypeModelDao;
import com.torneno.type.model.DatatypeModelRepository;
import com.torneno.type.model.DatatypeModelRepositoryImpl;
import com.torneno.type.model.DatatypeModelRepositoryProvider;
import com.torneno.type.model.DatatypeModelRepositoryProviderImpl;
import com.torneno.type.model.TransientDatatypeModelDao;
import com.torneno.type.util.DatatypeUtils;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;

/**
 * Validates and updates data store schemas against datatype changes, either from persisted types
 * or from an in-memory preview built from type XSDs.
 */
public class DataStoreSchemaServiceImpl implements DataStoreSchemaService {
  private static final Logger LOG = Logger.getLogger(DataStoreSchemaService.class);
  private static final int NO_FLAGS = 0;
  private ServiceContextProvider scp;
  private SecurityContextProvider secCtxProvider;
  private ExtendedTypeService ets;
  private DatatypeModelRepositoryProvider dtmRepoProvider;
  private DataStoreConfigRepository dscr;

  public DataStoreSchemaServiceImpl(ServiceContextProvider scp, SecurityContextProvider secCtxProvider,
      ExtendedTypeService ets, DatatypeModelRepositoryProvider dtmRepoProvider,
      DataStoreConfigRepository dscr) {
    this.scp = scp;
    this.secCtxProvider = secCtxProvider;
    this.ets = ets;
    this.dtmRepoProvider = dtmRepoProvider;
    this.dscr = dscr;
  }

  @Override
  public SchemaValidationResult validateDataStoreSchemasPreSave(InputStream typeXsdIS) throws IOException {
    Map<QName, Long> typeQNameToPreviewIdMap = new HashMap<>();
    Set<Long> precedentDtIds = new HashSet<>();
    // Fills both collections as a side effect: QName-to-preview-id pairs and the ids of the
    // existing types those previews replace.
    DatatypeModelRepositoryProvider dtmRepoProviderForPreview = getDtmRepoProviderForPreview(typeXsdIS, typeQNameToPreviewIdMap, precedentDtIds);
    // Passing true makes entity ids be remapped only after the impact check, so existing ids are
    // matched against the precedent set.
    return validate(dtmRepoProviderForPreview, typeQNameToPreviewIdMap, precedentDtIds, ImmutableSet.of(), ImmutableSet.of(), true);
  }

  @Override
  public SchemaValidationResult validateDataStoreSchemas(Set<Long> datatypeIds) {
    Set<Long> precedentDtIds = Sets.newHashSet(datatypeIds);
    return validate(dtmRepoProvider, ImmutableMap.of(), precedentDtIds, ImmutableSet.of(), ImmutableSet.of(), false);
  }

  @Override
  public SchemaValidationResult validateDataStoreSchemasPreSave(Set<Long> datatypeIds, Set<PersistedDataStoreConfig> dataStores) {
    Set<Long> precedentDtIds = Sets.newHashSet(datatypeIds);
    // Maps each given type's qualified name to its own id, so entities pointing at an older
    // version of the same name get remapped to these ids.
    Map<QName, Long> typeQNameToPreviewIdMap = generateTypeQNameToPreviewIdMapForImportType(precedentDtIds);
    return validate(dtmRepoProvider, typeQNameToPreviewIdMap, precedentDtIds, dataStores, ImmutableSet.of(), false);
  }

  @Override
  public SchemaValidationResult validateDataStoreSchemas(Set<Long> datatypeIds, Set<String> dataStoreUuidsToExclude) {
    Set<Long> precedentDtIds = Sets.newHashSet(datatypeIds);
    return validate(dtmRepoProvider, ImmutableMap.of(), precedentDtIds, ImmutableSet.of(), dataStoreUuidsToExclude, false);
  }

  @Override
  public SchemaUpdateResult updateDataStoreSchemasIfEnabled(Set<Long> dataStoreIds)
      throws AppianException {
    // A local repository built on the current provider is used here instead of the injected field.
    DataStoreConfigRepository dscr = new DataStoreConfigRepositoryContentImpl(scp, dtmRepoProvider);
    Set<PersistedDataStoreConfig> dataStores = Sets.newHashSet();
    for (Long dataStoreId : dataStoreIds) {
      // Every id resolves to its latest published version; duplicates collapse in the set.
      dataStores.add(dscr.getLatestPublishedVersion(dataStoreId));
    }
    // All ids are collected before any update, so a lookup failure throws before any DDL is
    // executed.
    return updatePersistedDataStoreSchemas(dataStores);
  }

  @Override
  public SchemaUpdateResult updatePersistedDataStoreSchemas(Set<PersistedDataStoreConfig> dataStores)
      throws AppianException {
    // Each data store ends up in exactly one of failures or successes; one failure does not stop
    // the others.
    Map<PersistedDataStoreConfig, String> failures = new HashMap<>();
    Set<PersistedDataStoreConfig> successes = new HashSet<>();
    DataStoreFactory dsf = new TeneoDataStoreFactory(dtmRepoProvider.get());
    for (PersistedDataStoreConfig dsc : dataStores) {
      DataStoreValidator dsv = dsf.getDataStoreValidator(dsc);
      try {
        //Execute the schema update if auto schema update is enabled & adminConsole settings allows auto-update schema
        if (dsc.isAutoUpdateSchema() && isAdminConsoleAutoUpdateEnabled()) {
          dsv.executeSchemaUpdateDdl();
        }

        // Validation follows the update so that it sees the schema after any DDL has been applied.
        ValidationResult validationResult = dsv.validateAll();
        if (!validationResult.isValid()) {
          // An invalid result is turned into an exception so it is reported through the same
          // failure path.
          throw new DataStoreConfigNotPublishableException(dsc, validationResult);
        }

        successes.add(dsc);
      } catch (AppianException e) {
        failures.put(dsc, e.getLocalizedMessage(scp.get().getLocale()));
      } catch (AppianRuntimeException e) {
        failures.put(dsc, e.getLocalizedMessage(scp.get().getLocale()));
      } catch (Throwable e) {
        failures.put(dsc, e.getLocalizedMessage());
      } finally {
        // The validator is closed for every data store, on success or failure.
        dsv.close();
      }
    }

    return new SchemaUpdateResult(failures, successes);
  }

  @Override
  public String getUpdateDdlPreSave(Long dataStoreId, InputStream typeXsdIS) {
    try {
      Map<QName, Long> qNameToNewIds = new HashMap<>();
      // The precedent set is discarded here; only the QName-to-new-id map is needed to remap
      // entities.
      DatatypeModelRepositoryProvider dtmRepoProviderForPreview = getDtmRepoProviderForPreview(typeXsdIS, qNameToNewIds, Sets.newHashSet());
      return getUpdateDdlScript(dtmRepoProviderForPreview, dataStoreId, qNameToNewIds);
    } catch (AppianException | IOException e) {
      throw Throwables.propagate(e);
    }
  }

  @Override
  public String getUpdateDdl(Long dataStoreId) {
    try {
      return getUpdateDdlScript(dtmRepoProvider, dataStoreId, ImmutableMap.of());
    } catch (AppianException e) {
      throw Throwables.propagate(e);
    }
  }

  @Override
  public boolean hasImpactedDataStores(Long datatypeId) {
    // A null id cannot be referenced by any entity, so there is nothing to look up.
    if (datatypeId == null) {
      return false;
    }

    Set<Long> precedentDtIds = Sets.newHashSet(datatypeId);
    FeatureToggleConfiguration ftc = (FeatureToggleConfiguration) ConfigurationFactory.getConfiguration(FeatureToggleConfiguration.class);
    // With the toggle on, the latest version, deactivated versions and referencing types also
    // count as impacting; without it only the given id is checked.
    if (ftc.isDTEEnabledForDataStores()) {
      Datatype lastVersion = ets.getLastVersionOfTypes(new Long[] {datatypeId})[0];
      if (lastVersion != null) {
        precedentDtIds.add(lastVersion.getId());
        addAllDeactivatedVersionsAndAllOfTheirReferencingTypes(precedentDtIds);
      } else {
        LOG.error("Null latest datatype for datatypeId " + datatypeId);
      }
    }

    // Runs as admin so every published data store is seen regardless of the caller's privileges.
    List<PersistedDataStoreConfig> dataStores = (List<PersistedDataStoreConfig>) SpringSecurityContextHelper.runAsAdmin(dscr::getAllPublished);
    for (PersistedDataStoreConfig dsc : dataStores) {
      for (PersistedEntity entity : dsc.getEntities()) {
        if (precedentDtIds.contains(entity.getTypeRef().getId())) {
          // Stops at the first entity referencing any id in the set.
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Adds to the given set in place; callers see the expanded set afterwards.
   */
  private void addAllDeactivatedVersionsAndAllOfTheirReferencingTypes(Set<Long> dtIds) {
    if (!DatatypeUtils.isDteEnabledForDataTypes()) {
      dtIds.addAll(DatatypeUtils.getDeactivatedVersions(dtIds, ets));
    } else {
      Collections.addAll(dtIds, ets.getAllVersionsOfReferencingTypes(dtIds.toArray(new Long[0])));
    }
  }

  private String getUpdateDdlScript(DatatypeModelRepositoryProvider dtmRepoProvider,
      Long dataStoreId, Map<QName, Long> qNameToNewIds) throws AppianException {
    DataStoreFactory dsf = new TeneoDataStoreFactory(dtmRepoProvider.get());
    PersistedDataStoreConfig dsc = dscr.getLatestPublishedVersion(dataStoreId);
    // Remaps entity type ids in the fetched config before the validator is built, so the DDL
    // targets the preview types.
    updateOldEntityDtIds(dsc, qNameToNewIds);
    DataStoreValidator dsv = null;
    try {
      dsv = dsf.getDataStoreValidator(dsc);
      String username = scp.get().getName();
      return dsv.getEndUserDdlScript(username);
    } finally {
      // A failure while closing is only logged, so the generated script is still returned.
      try {
        if (dsv != null) {
          dsv.close();
        }
      } catch (Exception e) {
        LOG.error("Error closing data store validator: " + dsv, e);
      }
    }
  }

  /**
   * Generate ValidationResult for the entire PersistedDataStoreConfig entity object for all the given DSC's.
   *
   * @param  dtmRepoProvider         A DatatypeModelRepository with old or new mtm dao and dts.
   * @param  typeQNameToPreviewIdMap A map from type QName to its new preview type id.
   * @param  precedentDtIds          A list of datatype ID's from the current deployment package.
   * @param  dataStoresToValidate    A list of data store configs that are to be imported
   * @param  dataStoreUuidsToExclude A list of data store UUII's to exclude from being validated
   * @param  previewDatatype         Whether this validation is for preview types (before deployment) or for import/dte
   *
   * @return SchemaValidationResult the result of the validation
   */
  private SchemaValidationResult validate(DatatypeModelRepositoryProvider dtmRepoProvider,
      Map<QName, Long> typeQNameToPreviewIdMap, Set<Long> precedentDtIds, Set<PersistedDataStoreConfig> dataStoresToValidate, Set<String> dataStoreUuidsToExclude, boolean previewDatatype) {
    FeatureToggleConfiguration ftc = (FeatureToggleConfiguration) ConfigurationFactory.getConfiguration(FeatureToggleConfiguration.class);
    boolean isDteEnabledForDs = ftc.isDTEEnabledForDataStores();
    // With the toggle off and nothing to validate there is no work; all counts are zero.
    if (!isDteEnabledForDs && dataStoresToValidate.isEmpty()) {
      return new SchemaValidationResult(0, 0, 0, ImmutableList.of(), ImmutableList.of());
    }

    // Validation uses a repository backed by the given provider, which may hold preview types
    // rather than saved ones.
    DataStoreConfigRepository inMemoryDscr = new DataStoreConfigRepositoryContentImpl(scp, dtmRepoProvider);
    Set<DataStoreConfigWithValidationResult> invalidDataStores = getInvalidDataStores(dataStoresToValidate, inMemoryDscr);

    Set<PersistedDataStoreConfig> dataStoresImpactedByDataType = Sets.newHashSet();
    if (isDteEnabledForDs) {
      // Contains all datastores impacted by the data type.
      dataStoresImpactedByDataType = getImpactedDataStores(precedentDtIds, typeQNameToPreviewIdMap, previewDatatype);
    }

    // Data stores being validated as input, or excluded by uuid, are dropped from the impacted set
    // so none is counted twice.
    dataStoresImpactedByDataType = excludeDataStores(dataStoresImpactedByDataType, dataStoresToValidate, dataStoreUuidsToExclude);
    Map<Long, DataStoreConfigWithValidationResult> invalidImpactedDataStores = getInvalidImpactedDataStores(dataStoresImpactedByDataType, inMemoryDscr);

    // The impacted size is taken after exclusion, so valid counts cover only the remaining stores.
    SchemaValidationResult resultFromImpactDs = constructImpactedDsSchemaValidationResult(invalidImpactedDataStores, dataStoresImpactedByDataType.size());
    SchemaValidationResult resultFromInputDs  = constructInputDsSchemaValidationResult(invalidDataStores, dataStoresToValidate.size());

    return combineSchemaValidationResult(resultFromImpactDs, resultFromInputDs);
  }

  /**
   * Exclude the given data stores from the dscToFilter
   *
   * @param dscToFilter: the original data stores set to filet
   * @param dataStoresToFilterOut: data stores to filter out
   * @param dataStoreUuidsToExclude: data store uuids to filter out
   * @return the filtered data store config list
   */
  private Set<PersistedDataStoreConfig> excludeDataStores(Set<PersistedDataStoreConfig> dscToFilter, Set<PersistedDataStoreConfig> dataStoresToFilterOut,
      Set<String> dataStoreUuidsToExclude) {
    // Exclusion is by uuid, so different versions or instances of the same data store are all
    // removed.
    Set<String> filteredOutDscUuid = Sets.newHashSet();
    if (!dataStoresToFilterOut.isEmpty()) {
      Set<String> dataStoresInPackageUuids = dataStoresToFilterOut.stream().map(PersistedDataStoreConfig::getUuid).collect(Collectors.toSet());
      filteredOutDscUuid.addAll(dataStoresInPackageUuids);
    }
    // An empty exclusion set leaves the input unchanged apart from copying it.
    filteredOutDscUuid.addAll(dataStoreUuidsToExclude);

    Set<PersistedDataStoreConfig> filteredDsc = Sets.newHashSet();
    for (PersistedDataStoreConfig dsc : dscToFilter) {
      if (!filteredOutDscUuid.contains(dsc.getUuid())) {
        filteredDsc.add(dsc);
      }
    }

    return filteredDsc;
  }

  /**
   * Combine both schema validation results together
   * @param result1: the first validation result
   * @param result2: the second validation result
   * @return the combined
   */
  private SchemaValidationResult combineSchemaValidationResult(SchemaValidationResult result1,
      SchemaValidationResult result2) {
    List<DataStoreConfigWithValidationResult> dsThatWillAutoUpdate = new ArrayList<>();
    List<DataStoreConfigWithValidationResult> dsThatWillNotAutoUpdate = new ArrayList<>();

    dsThatWillAutoUpdate.addAll(result1.dataStoresThatWillAutoUpdate());
    dsThatWillAutoUpdate.addAll(result2.dataStoresThatWillAutoUpdate());

    dsThatWillNotAutoUpdate.addAll(result1.dataStoresThatWillNotAutoUpdate());
    dsThatWillNotAutoUpdate.addAll(result2.dataStoresThatWillNotAutoUpdate());

    // Counts are summed and lists concatenated; for example 4 impacted with 3 valid plus 2 input
    // with 1 valid gives 6 impacted and 4 valid.
    return new SchemaValidationResult(result1.numImpactedDataStores() + result2.numImpactedDataStores(),
    result1.numValidDataStores() + result2.numValidDataStores(),
    result1.numDataStoresNoViewPrivs() + result2.numDataStoresNoViewPrivs(),
    dsThatWillAutoUpdate, dsThatWillNotAutoUpdate);
  }

  /**
   * Constructs the SchemaValidationResult for the datastores impacted by a datatype
   * by collapsing the resultList into a SchemaValidationResult so that the consumers
   * don't need to worry about parsing the resultList.
   *
   * @param invalidImpactedDataStores a map from datastore id to dsc with validation result in which all the datastores are invalid
   * @param numOfImpactedDs The number of data stores impacted by the Datatypes
   *
   * @return  the SchemaValidationResult for utility consumption
   */
  private SchemaValidationResult constructImpactedDsSchemaValidationResult(Map<Long, DataStoreConfigWithValidationResult> invalidImpactedDataStores,
      int numOfImpactedDs) {
    ResultList resultList;
    try {
      // Refetches the latest versions so the result codes reflect the caller's privileges on each
      // store; an empty key set gives an empty list.
      resultList = dscr.getVersionsList(
          invalidImpactedDataStores.keySet().toArray(new Long[invalidImpactedDataStores.keySet().size()]),
          PersistedDataStoreConfig.VERSION_NUMBER_LATEST);
    } catch (InvalidVersionException e) {
      // Not expected, since getVersionsList is called only with VERSION_NUMBER_LATEST
      // and non-null Data Store ids.
      throw  Throwables.propagate(e);
    }
    return groupInvalidDataStores(resultList, invalidImpactedDataStores, numOfImpactedDs);
  }


  /**
   * Constructs the SchemaValidationResult for the datastores being imported as part of the package
   *
   * The purpose of this function is to mimic groupInvalidDataStores but for the data stores from the package.
   *
   * Perhaps both functions could be replaced by a group function that inputs the a List of DataStoreConfigWithValidationResult
   * but these function differs in how they generate the list of DataStoreConfigWithValidationResult.
   *
   * @param invalidDataStoresFromImport A set of type DataStoreConfigWithValidationResult. These are the invalid datastores from the package.
   * @param numOfDsFromImport This the total number of DS from the package
   *
   * @return the SchemaValidationResult for utility consumption
   */
  private SchemaValidationResult constructInputDsSchemaValidationResult(Set<DataStoreConfigWithValidationResult> invalidDataStoresFromImport,
      int numOfDsFromImport) {
    // Everything from the package not found invalid counts as valid; for example 5 stores with 2
    // invalid gives 3 valid.
    int numValidDataStores = numOfDsFromImport - invalidDataStoresFromImport.size();
    // Package data stores are never counted as lacking view privileges.
    int numDsNoViewPrivs = 0;
    List<DataStoreConfigWithValidationResult> dsThatWillAutoUpdate = new ArrayList<>();
    List<DataStoreConfigWithValidationResult> dsThatWillNotAutoUpdate = new ArrayList<>();

    boolean adminConsoleAutoUpdateEnabled = isAdminConsoleAutoUpdateEnabled();

    if (adminConsoleAutoUpdateEnabled) {
      for (DataStoreConfigWithValidationResult result : invalidDataStoresFromImport) {

        // A data source problem prevents auto update even when the store has it switched on.
        if (!result.getDsc().isAutoUpdateSchema() || !result.getValidationResult().getDataSourceValidationItems().isEmpty()) {
          dsThatWillNotAutoUpdate.add(result);
        } else {
          dsThatWillAutoUpdate.add(result);
        }
      }
    } else {
      // With the deployment setting off, no invalid store is reported as auto updating.
      dsThatWillNotAutoUpdate.addAll(invalidDataStoresFromImport);
    }

    return new SchemaValidationResult(numOfDsFromImport, numValidDataStores, numDsNoViewPrivs,
        dsThatWillAutoUpdate, dsThatWillNotAutoUpdate);
  }


  /**
   * Group the bad DataStores into one of 2 categories:
   *   dsThatWillAutoUpdate: will auto update because the automate schema is true
   *   dsThatWillNotAutoUpdate: re-validating datastore still fails
   *
   * Also calculate valid and no view privs each time we process a resultCode.
   *
   * The code numbers are as follows:
   *
   * 0 = Data Store has no View privs
   * 1 = Data Store is Data Source Error
   * 2 = Data Store is Missing Schemas and/or Tables, Missing Columns, Has Columns with Incorrect Types,
   * 3 = Data Store is Data Source OK, but AutoUpdate and/or HasIncorrect data source
   *
   * @param resultList result list object containing the bad data stores
   * @param invalidDataStores a map from datastore id to dsc with validation result in which all the datastores are invalid
   * @param numImpactedDataStores number of data stores impacted
   * @return a SchemaValidationResult containing impacted dsc and return numbers
   */
  private SchemaValidationResult groupInvalidDataStores(ResultList resultList,
      Map<Long, DataStoreConfigWithValidationResult> invalidDataStores, int numImpactedDataStores) {
    // For example 7 impacted with 3 invalid gives 4 valid; stores without view privileges stay
    // counted among the invalid.
    int numValidDataStores = numImpactedDataStores - invalidDataStores.size();
    int numDsNoViewPrivs = 0;
    List<DataStoreConfigWithValidationResult> dsThatWillAutoUpdate = new ArrayList<>();
    List<DataStoreConfigWithValidationResult> dsThatWillNotAutoUpdate = new ArrayList<>();
    Integer[] resultCodes = resultList.getResultCodes();

    // The resultCode determines how to use each index in resultList.getResults().
    for (int i = 0; i < resultCodes.length; i++) {
      // The code at each index says how to read the result at the same index.
      switch (resultCodes[i]) {
        case 0:
          // No result object is read for this code.
          numDsNoViewPrivs++;
          break;
        case 1:
          PersistedDataStoreConfig dsc = (PersistedDataStoreConfig) resultList.getResults()[i];
          // Data source errors are always reported as not auto updating.
          dsThatWillNotAutoUpdate.add(invalidDataStores.get(dsc.getId()));
          break;
        case 2:
        case 3:
          dsc = (PersistedDataStoreConfig) resultList.getResults()[i];
          // The deployment setting is read again for each result of these codes.
          if (isAdminConsoleAutoUpdateEnabled() && dsc.isAutoUpdateSchema()) {
            dsThatWillAutoUpdate.add(invalidDataStores.get(dsc.getId()));
          } else {
            dsThatWillNotAutoUpdate.add(invalidDataStores.get(dsc.getId()));
          }
          break;
        default:
          // Unknown codes are logged and skipped; that store then appears in neither list.
          LOG.error("This resultCode is not supported. resultCode=" + resultCodes[i]);
          break;
      }
    }

    return new SchemaValidationResult(numImpactedDataStores, numValidDataStores, numDsNoViewPrivs,
        dsThatWillAutoUpdate, dsThatWillNotAutoUpdate);
  }

  private DatatypeModelRepositoryProvider getDtmRepoProviderForPreview(InputStream typeXsdsIS, Map<QName, Long> typeQNameToPreviewIdMap, Set<Long> precedentDtIds)
      throws IOException {
    //Build an in memory datatype model repository
    DataConfiguration DC = (DataConfiguration) ConfigurationFactory.getConfiguration(DataConfiguration.class);
    DatatypeModelDao rdbmsBackedDtmDao = (DatatypeModelDao) DC.getPrimaryDataSourceManager().getDao(DatatypeModelDao.class, secCtxProvider);
    // The transient DAO wraps the database-backed one, so preview changes stay in memory.
    TransientDatatypeModelDao transientDtmDao = new TransientDatatypeModelDao(rdbmsBackedDtmDao);
    // This first repository uses the real type service and is only used to read the XSDs.
    DatatypeModelRepository dtmRepoWithTransientDaoAndKTypeService = new DatatypeModelRepositoryImpl(transientDtmDao, ets);
    DatatypeModelRepositoryProvider dtmRepoProvider = new DatatypeModelRepositoryProviderImpl(dtmRepoWithTransientDaoAndKTypeService);
    TransientTypeService transientTypeService = getInMemoryDatatypesForPreview(typeXsdsIS, dtmRepoProvider, typeQNameToPreviewIdMap, precedentDtIds);
    // The returned repository shares the same transient DAO but resolves types through the service
    // that holds the preview types.
    DatatypeModelRepository dtmRepoWithTransientDaoAndTransientTypeService = new DatatypeModelRepositoryImpl(transientDtmDao, transientTypeService);
    return new DatatypeModelRepositoryProviderImpl(dtmRepoWithTransientDaoAndTransientTypeService);
  }

  private TransientTypeService getInMemoryDatatypesForPreview(InputStream typeXsdsIS, DatatypeModelRepositoryProvider dtmRepoProvider, Map<QName, Long> typeQNameToPreviewIdMap, Set<Long> precedentDtIds)
      throws IOException {
    Datatype[] datatypes;

    TransientTypeService transientTypeService;
    // With datatype evolution on, types are previewed and locked design objects skipped; otherwise
    // they are imported into the transient service without creating them.
    if (DatatypeUtils.isDteEnabledForDataTypes()) {
      XsdImporter importer = new XsdImporter(ets, dtmRepoProvider);
      ImportResult ir;
      try {
        ir = importer.previewTypes(typeXsdsIS, EnumSet.of(XsdImporter.XsdImporterFlags.SKIP_LOCKED_DESIGN_OBJECTS));
      } catch (ImportException e) {
        throw Throwables.propagate(e);
      }
      datatypes = ir.getNewDatatypes();
      transientTypeService = new TransientTypeService(ets, datatypes);
    } else {
      transientTypeService = new TransientTypeService(ets);
      //The imported type XSDs will be saved in transientTypeService
      XsdImporter importer = new XsdImporter(transientTypeService, dtmRepoProvider);
      ImportResult ir;
      try {
        ir = importer.importTypesSkipTypeCreation(typeXsdsIS, true);
      } catch (ImportException e) {
        throw Throwables.propagate(e);
      }
      datatypes = ir.getTopLevelDatatypes();
    }

    for (Datatype dt : datatypes) {
      // Anonymous types have no stable name to match against existing types, so they are skipped.
      if (!DatatypeUtils.isAnonymous(dt.getQualifiedName())) {
        //Try to find the equivalent datatype that existed in production before publish event
        //Once we have the old type id and new type id, save them in a map for later use.
        Datatype latestDt = ets.getTypeByQualifiedName(dt.getQualifiedName());
        if (latestDt == null) {
          // The previous version has been deactivated, use the latest deactivated version.
          latestDt = ets.getLastVersionOfDeactivatedTypeByQualifiedName(dt.getQualifiedName());
        }

        // Only record types whose existing id differs from the preview id
        if (latestDt != null && !latestDt.getId().equals(dt.getId())) {
          Long oldId = latestDt.getId();
          // The key drops any deactivated marking so it matches the lookup made when remapping
          // entity ids.
          typeQNameToPreviewIdMap.put(TypeRefBinder.getNonDeactivatedQName(latestDt.getQualifiedName()), dt.getId());
          // The old id is added so data stores still pointing at it are found as impacted.
          precedentDtIds.add(oldId);
        }
      }
    }
    return transientTypeService;
  }

  /**
   * Generate a map from qualified name to the updated id of a given list of precedent types
   * This is used because a type import can generate a new id for the same qualified name
   * So, if the same type is imported again, we want to retrieve the entity by qualified name then update the id.
   *
   * @param dtIds A list of type ids to gather qualified names for
   *
   * @return A map keying Qnames to dt Id's
   */
  private Map<QName, Long> generateTypeQNameToPreviewIdMapForImportType(Set<Long> dtIds) {
    Map<QName, Long> typeQNameToPreviewIdMap = Maps.newHashMap();
    ServiceContext adminSc = ServiceLocator.getAdministratorServiceContext();
    TypeService ts = ServiceLocator.getTypeService(adminSc);
    // Uses the administrator context, so types are resolved whatever the caller's privileges.
    Datatype[] dts = ts.getTypes(dtIds.toArray(new Long[dtIds.size()]));
    for (Datatype dt : dts) {
      typeQNameToPreviewIdMap.put(dt.getQualifiedName(), dt.getId());
    }
    return typeQNameToPreviewIdMap;
  }

  /**
   * Changes entity type refs in place on the given config; an empty map leaves it untouched.
   */
  private void updateOldEntityDtIds(PersistedDataStoreConfig dsc, Map<QName, Long> qNameToNewIds) {
    if (!qNameToNewIds.isEmpty()) {
      for (PersistedEntity entity : dsc.getEntities()) {
        QName qName = ets.getType(entity.getTypeRef().getId()).getQualifiedName();
        // Names are normalized the same way as the map keys, so deactivated versions map to the
        // new id too.
        qName = TypeRefBinder.getNonDeactivatedQName(qName);
        Long newId = qNameToNewIds.get(qName);
        if (newId != null) {
          entity.getTypeRef().setId(newId);
        }
      }
    }
  }

  /**
   * Gather the persisted data store configs that were impacted by a data type import or data type evolution.
   *
   * Datatype Evolution: for all evolved datatypes, gather all data stores that reference a datatype, a precedent to that datatype, or any datatype that references these.
   *
   * Importing datatypes: for all data types being imported, say data type A.(1).001, gather all data stores that reference A.(1).001
   *
   * @param typeIds
   * @param typeQNameToPreviewIdMap: a mapping of type's qualified name to its new id.
   *          This map would be non-empty when it's generated for a preview import type or upgrade type.
   * @param previewDatatype: specify whether the mapping is for preview or not.
   * @return Set<PersistedDataStoreConfig>
   */
  private Set<PersistedDataStoreConfig> getImpactedDataStores(Set<Long> typeIds, Map<QName, Long> typeQNameToPreviewIdMap, boolean previewDatatype) {

    Set<PersistedDataStoreConfig> impactedDataStores = new HashSet<>();

    // 1. Get a list of all data store configs
    List<PersistedDataStoreConfig> dataStores = (List<PersistedDataStoreConfig>) SpringSecurityContextHelper
        .runAsAdmin(dscr::getAllPublished);
    // The set is expanded in place before matching, so the caller's set grows as well.
    addAllDeactivatedVersionsAndAllOfTheirReferencingTypes(typeIds);

    // 2. Determine whether a data store has an entity with a type that is contained in the set of data types being either imported or evolved.
    for (PersistedDataStoreConfig dsc : dataStores) {
      // If it is not preview, update impactedDataStores by comparing old entity ids with set of upgradedOldTypeIds
      // If it is preview, no PersistedEntities would be updated yet, so we can compare directly on latest entity ids with set of new dt internalIds.
      if (!previewDatatype) {
        // For non-preview runs entities are remapped first, so they are compared by their new ids.
        updateOldEntityDtIds(dsc, typeQNameToPreviewIdMap);
      }

      for (PersistedEntity entity : dsc.getEntities()) {
        if (typeIds.contains(entity.getTypeRef().getId())) {
          // Once we determine that that a data store contains an entity that references at least one of the provided datatype ids, we can move on to the next one.
          impactedDataStores.add(dsc);
          // One matching entity is enough to mark the data store as impacted.
          break;
        }
      }

      if (previewDatatype) {
        // For previews the remap comes after the check, so matching uses existing ids while later
        // validation sees the preview ids.
        updateOldEntityDtIds(dsc, typeQNameToPreviewIdMap);
      }

    }

    return impactedDataStores;
  }

  /**
   * Returns a Map of all the data stores provided that are invalid with their validation status in memory
   *
   * @param dataStores to be validated
   * @param inMemoryDscr repository that has the new version of dt's
   *
   * @return map from datastore id to datastores that are invalid with their validation status
   */
  private Map<Long, DataStoreConfigWithValidationResult> getInvalidImpactedDataStores(Set<PersistedDataStoreConfig> dataStores, DataStoreConfigRepository inMemoryDscr) {
    // Keyed by data store id so the result list from the repository can be matched back to its
    // validation result.
    Map<Long, DataStoreConfigWithValidationResult> invalidDataStores = new HashMap<>();

    for (PersistedDataStoreConfig dataStore : dataStores) {
      ValidationResult validationResult = inMemoryDscr.validate(dataStore);
      if (!validationResult.isValid()) {
        invalidDataStores.put(dataStore.getId(), new DataStoreConfigWithValidationResult(dataStore, validationResult));
      }
    }
    return invalidDataStores;
  }

  /**
   * Returns a Set of all the data stores provided that are invalid with their validation status in memory
   *
   * @param dataStores to be validated
   * @param inMemoryDscr repository that has the new version of dt's
   *
   * @return set of datastores that are invalid with their validation status
   */
  private Set<DataStoreConfigWithValidationResult> getInvalidDataStores(Set<PersistedDataStoreConfig> dataStores, DataStoreConfigRepository inMemoryDscr) {
    Set<DataStoreConfigWithValidationResult> invalidDataStores = Sets.newHashSet();

    for (PersistedDataStoreConfig dataStore : dataStores) {
      ValidationResult validationResult = inMemoryDscr.validate(dataStore);
      if (!validationResult.isValid()) {
        invalidDataStores.add(new DataStoreConfigWithValidationResult(dataStore, validationResult));
      }
    }
    return invalidDataStores;
  }

  private boolean isAdminConsoleAutoUpdateEnabled() {
    // Read on every call, so a change to the deployment setting takes effect without rebuilding
    // this service.
    DeploymentConfiguration deploymentConfiguration = ApplicationContextHolder.getBean(DeploymentConfiguration.class);
    return deploymentConfiguration.isAutoUpdateSchemasEnabled();
  }
}
