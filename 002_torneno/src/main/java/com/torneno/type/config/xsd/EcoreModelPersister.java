/*
 * Persists the Ecore models built from a set of imported XSD schemas through the datatype model
 * repository, then writes the resulting external ids back onto the datatypes. saveEcoreModels
 * first decides whether there is anything to save and which stored models can be reused. It then
 * opens a transaction on the primary data source and either rewrites one datatype's model or
 * creates and updates models for all schemas. setExternalIds uses getExternalId to find each XSD
 * type's new external id and stores it through tryUpdateType and updateType. In preview mode the
 * transaction is rolled back and failures become diagnostics on the context instead of exceptions.
 */
package com.torneno.type.config.xsd;

import com.torneno.rdbms.common.DataSourceManager;
import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ValidationItem;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.config.ExceptionImportDiagnostic;
import com.torneno.suiteapi.type.config.ImportDiagnostic;
import com.torneno.suiteapi.type.config.ImportDiagnosticSeverity;
import com.torneno.suiteapi.type.config.ValidationImportDiagnostic;
import com.torneno.suiteapi.type.config.xsd.exceptions.XsdImportEcoreSaveException;
import com.torneno.suiteapi.type.exceptions.ImportException;
import com.torneno.suiteapi.type.exceptions.InvalidNamespaceException;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.config.xsd.facade.XSDSchemaFacade;
import com.torneno.type.model.AppianExtendedMetaData;
import com.torneno.type.model.DatatypeModelRepository;
import com.torneno.type.model.NewDatatypesMetadata;
import com.torneno.type.util.DatatypeUtils;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageRegistryImpl;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * Save a set of XSDSchema to the database
 * 
 */
class EcoreModelPersister {

  private static final Logger           LOG                                 = Logger.getLogger(EcoreModelPersister.class);

  /**
   * Save the type models
   */
  org.eclipse.emf.ecore.EPackage.Registry saveEcoreModels(XSDSchema[] schemas, Context context) throws ImportException, InvalidTypeException {

    // Starts empty; the early returns and the single-datatype update path hand back this empty
    // registry, and only the populate step below replaces it.
    EPackage.Registry registry = new EPackageRegistryImpl();

    Datatype datatypeToUpdate = context.getDatatypeToUpdate();
    boolean isPreviewMode = context.isPreviewMode();
    // A normal import with nothing created or updated skips persisting, though preview mode still
    // rehearses the save; a single-datatype update is skipped when a non-system import targets a
    // system type.
    if (datatypeToUpdate == null) {
      // for a normal import we can skip if we aren't creating or updating any types
      if (context.getAllTypeIdsCreated().length == 0
          && context.getUpdatedTypes().length == 0
          && !isPreviewMode) {
        return registry;
      }
    } else {
      // a non-system import does not update a system type
      if (!context.isSystemType() && datatypeToUpdate.isSystemType()) {
        return registry;
      }
    }

    // System types are dropped before the check, so only non-system references lacking a persisted
    // model block the save; that case is only logged and returns the empty registry, with no
    // exception.
    Set<Long> idsOfDatatypesWithNoEcoreModel = DatatypeUtils.removeSystemTypeIds(context.getIdsOfDatatypesWithNoEcoreModel(), context.getTypeService());
    if (!idsOfDatatypesWithNoEcoreModel.isEmpty()) {
      Datatype[] datatypes = DatatypeUtils.getDatatypes(idsOfDatatypesWithNoEcoreModel.toArray(new Long[0]), context.getTypeService());
      LOG.error("Ecore models cannot be saved because there are references that don't have a persisted Ecore model: " + Arrays.toString(DatatypeUtils.getQNames(datatypes)));
      return registry;
    }

    // datatypes that existed before the import and can be reused within it
    Set<Datatype> existingDts = Sets.newHashSet(context.getPreExistingTypes());

    if (isPreviewMode) {
      // In preview mode, types created earlier in this import are already
      // listed in existingDts. Remove any of the file's types found in the DB.
      List<QName> allTypeQNames = Lists.newArrayList();
      ExtendedTypeService ets = context.getTypeService();
      for (XSDSchema xsdSchema : schemas) {
        XSDSchemaFacade xsdSchemaFacade = XSDSchemaFacade.wrap(xsdSchema, ets);
        allTypeQNames.addAll(xsdSchemaFacade.getTypeQNames());
      }

      int numTypeQNames = allTypeQNames.size();
      // The type service is queried only when the schemas yield at least one type QName.
      if (numTypeQNames > 0) {
        Datatype[] dts = ets.getTypeByQualifiedNames(allTypeQNames.toArray(new QName[numTypeQNames]));
        existingDts.removeAll(Arrays.asList(dts));
      }
    }

    // External ids of the reusable datatypes, which serve as the repository model ids of the reuse
    // set; for web services imports the set is extended below.
    Set<Long> dbIdsOfDatatypesToReuse = DatatypeUtils.getExternalIds(existingDts.toArray(new Datatype[existingDts.size()]));

    DataSourceManager dsMgr = getDataSourceManager();
    boolean tranCreated = false;
    try {
      // When no new transaction is created this method neither commits nor rolls back; preview
      // mode refuses that case because it depends on its own rollback to discard what it wrote.
      tranCreated = dsMgr.beginTransaction();
      if (!tranCreated && isPreviewMode) {
        throw new IllegalStateException("nested transactions not supported in preview mode");
      }

      DatatypeModelRepository dtmRepo = context.getDatatypeModelRepositoryProvider().get();

      // Single-datatype path: only the first schema is used and is written onto the model named by
      // the datatype's external id; no external ids are set and the registry stays empty.
      if (datatypeToUpdate != null && DatatypeUtils.hasExternalId(datatypeToUpdate)) {
        Long externalDtId = new Long(datatypeToUpdate.getExternalTypeId());
        dtmRepo.updateDatatype(externalDtId, schemas[0], dbIdsOfDatatypesToReuse);

      } else {
        Datatype[] updatedDts = context.getUpdatedTypes();
        // Models with these ids are handed to the repository as the ones to update, alongside the
        // reuse set.
        Set<Long> dbIdsOfDatatypesToUpdate = DatatypeUtils.getExternalIds(updatedDts);

        if (context.getForWebServices()) {

          // Also reuse every type referenced by the reused datatypes,
          // including their base item member types.
          EPackage.Registry existingTypesRegistry = dtmRepo.getDatatypesAndReferences(dbIdsOfDatatypesToReuse);
          dtmRepo.loadXsdBaseItemMemberTypes(existingTypesRegistry);

          AppianExtendedMetaData aem = new AppianExtendedMetaData(existingTypesRegistry);
          // The map values are the model ids of every classifier in the loaded registry, so the
          // reuse set grows to the whole reference closure of the reused types.
          dbIdsOfDatatypesToReuse.addAll(aem.getEClassifierToDatatypeModelIdMap().values());
        }

        // Yields maps from XSD type to new or updated model id, the ids with an explicit primary
        // key, and any JPA annotation validation items.
        NewDatatypesMetadata newRdbmsDts = dtmRepo.createDatatypes(Arrays.asList(schemas), dbIdsOfDatatypesToReuse, dbIdsOfDatatypesToUpdate);

        // External ids are written onto the datatypes before the validation items are examined.
        setExternalIds(context, dtmRepo, newRdbmsDts.getNewDatatypeIds(), newRdbmsDts.getUpdatedDatatypeIds(), newRdbmsDts.getDbIdsWithExplicitPrimaryKey());
        List<ValidationItem> viList = newRdbmsDts.getJpaAnnotationsValidationItems();
        // Preview turns each validation item into an ERROR diagnostic and carries on; a real
        // import fails with all of them at once.
        if (isPreviewMode) {
          for (ValidationItem vi : viList) {
            ImportDiagnostic diagnostic = new ValidationImportDiagnostic(ImportDiagnosticSeverity.ERROR_LITERAL, vi);
            context.addDiagnostic(diagnostic);
          }

        } else if (!viList.isEmpty()) {
          // The first catch rethrows this exception unchanged, so it is neither wrapped again nor
          // turned into a diagnostic.
          throw new XsdImportEcoreSaveException(context.getDiagnostics(), viList);
        }

        if (context.isPopulateRegistry()) {

          // Load all new, updated and reused types into the registry

          Set<Long> dtModelIdsToLoad = Sets.newHashSet(context.getAdditionalDtModelIdsToLoadInRegistry());
          // Additional ids requested by the context plus every new, updated and reused model id;
          // the set removes duplicates.
          dtModelIdsToLoad.addAll(newRdbmsDts.getNewDatatypeIds().values());
          dtModelIdsToLoad.addAll(newRdbmsDts.getUpdatedDatatypeIds().values());
          dtModelIdsToLoad.addAll(dbIdsOfDatatypesToReuse);

          registry = dtmRepo.getDatatypesAndReferences(dtModelIdsToLoad);
        }
      }

      if (tranCreated) {
        // Preview rolls back so nothing it wrote persists; a real import commits only here, after
        // every step above succeeded.
        if (isPreviewMode) {
          dsMgr.rollbackTransaction();
        } else {
          dsMgr.commitTransaction();
        }
      }

    } catch (XsdImportEcoreSaveException e) {
      throw e;

    } catch (Exception e) {
      // Any other failure is logged with the schemas and wrapped; in preview it becomes an ERROR
      // diagnostic and the method still returns the registry, otherwise it is thrown.
      XsdUtils.logErrorWithSchemas("Failed to persist Ecore models defined in the schemas.", schemas, e);
      ImportException ie = new XsdImportEcoreSaveException(context.getDiagnostics(), e);
      if (isPreviewMode) {
        LOG.error("Error detected by Ecore save preview.", e);
        ImportDiagnostic diagnostic = new ExceptionImportDiagnostic(ImportDiagnosticSeverity.ERROR_LITERAL, ie);
        context.addDiagnostic(diagnostic);
      } else {
        throw ie;
      }

    } finally {
      if (tranCreated) {
        // Runs on every exit when this method opened the transaction, so a failure above leaves no
        // partial writes from it.
        dsMgr.rollbackTransaction();
      }
    }
    return registry;
  }


  /**
   * @return the Appian Primary data source manager
   */
  protected DataSourceManager getDataSourceManager() {
    // Looks up the data configuration and returns its primary manager; being protected, a subclass
    // can supply another.
    final DataConfiguration dsCfg = (DataConfiguration) ConfigurationFactory.getConfiguration(DataConfiguration.class);
    final DataSourceManager dsMgr = dsCfg.getPrimaryDataSourceManager();
    return dsMgr;
  }


  /**
   * Writes repository external ids onto the import's datatypes: first for every XSD type mapped to
   * a datatype, then for scalar list types, whose id comes from their base type. Any failure
   * propagates, and the caller then rolls back the transaction it opened.
   */
  private static void setExternalIds(Context context, final DatatypeModelRepository dtmRepo,
          Map<XSDTypeDefinition, Long> xsdTypeToCreatedExternalId, Map<XSDTypeDefinition, Long> xsdTypeToUpdatedExternalId,
          Set<Long> dbIdsWithExplicitPrimaryKey) throws Exception {

    ExtendedTypeService ts = context.getTypeService();

    Map<Long, Datatype> updatedTypeIdToDt = DatatypeUtils.getIdToDatatypeMap(context.getUpdatedTypes());
    Set<Long> updatedDtIds = updatedTypeIdToDt.keySet();

    // Update defined Datatypes
    Map<XSDTypeDefinition, Datatype> xsdTypeToDatatypeMap = context.getXsdTypeToDatatypeMap();
    for (Map.Entry<XSDTypeDefinition, Datatype> e : xsdTypeToDatatypeMap.entrySet()) {

      XSDTypeDefinition xsdType = e.getKey();
      Datatype dt = e.getValue();
      // True when the import updated this datatype rather than created it; it shapes the log text,
      // and updateType skips such types.
      boolean isUpdated = updatedDtIds.contains(dt.getId());
      Long externalId = getExternalId(xsdType, dt, isUpdated, xsdTypeToCreatedExternalId, xsdTypeToUpdatedExternalId);

      // A named XSD type must always have an external id. An anonymous one may lack it only when
      // created, which is warned about and skipped; an anonymous updated type is an error.
      if (externalId == null) {
        if (xsdType.getName() != null) {
          throw new IllegalStateException("No external type was created/updated for the non-anonymous XSD type " + buildLogStr(xsdType, dt, isUpdated, externalId));
        }
        if (isUpdated) {
          throw new IllegalStateException("Update of anonymous types is not supported " + buildLogStr(xsdType, dt, isUpdated, externalId));
        }
        LOG.warn("No external type was created for the anonymous XSD type " + buildLogStr(xsdType, dt, isUpdated, externalId));
        continue;
      }

      String oldExternalIdStr = dt.getExternalTypeId();
      String newExternalIdStr = String.valueOf(externalId);

      // A changed id is warned about but still applied.
      if (!Strings.isNullOrEmpty(oldExternalIdStr) && !oldExternalIdStr.equals(newExternalIdStr)) {
        LOG.warn("External id changed for updated type " + buildLogStr(xsdType, dt, isUpdated, externalId));
      }

      // Set the new external id, restoring the old one if the update fails
      tryUpdateType(ts, updatedDtIds, dt, oldExternalIdStr, newExternalIdStr);
    }

    // Take care of XSDSchema list of scalars details here
    Map<Long, XSDTypeDefinition> xsdListScalarTypeIdToXsdType = context.getXsdListScalarTypeIdToXsdType();
    if (!xsdListScalarTypeIdToXsdType.isEmpty()) {
      Set<Long> scalarDtIdsToFetch = Sets.newHashSet(xsdListScalarTypeIdToXsdType.keySet());
      Set<Datatype> scalarDts = Sets.newHashSet();

      // Updated types are taken from the context and only the rest are fetched; e.g. keys {7, 9}
      // with 7 updated leaves only 9 to fetch from the type service.
      for (Long id : xsdListScalarTypeIdToXsdType.keySet()) {
        Datatype updatedDt = updatedTypeIdToDt.get(id);
        if (updatedDt != null) {
          scalarDts.add(updatedDt);
          scalarDtIdsToFetch.remove(id);
        }
      }

      Datatype[] fetchedScalarDts = ts.getTypes(scalarDtIdsToFetch.toArray(new Long[0]));
      Collections.addAll(scalarDts, fetchedScalarDts);
      Map<Long, Datatype> scalarTypeIdToDt = DatatypeUtils.getIdToDatatypeMap(scalarDts);

      Datatype[] preExistingTypes = context.getPreExistingTypes();
      Map<Long, Datatype> preExistingTypeIdToDt = DatatypeUtils.getIdToDatatypeMap(preExistingTypes);

      for (Long scalarTypeId : xsdListScalarTypeIdToXsdType.keySet()) {
        Datatype scalarDt = scalarTypeIdToDt.get(scalarTypeId);

        // The base type id is looked up among the types that existed before the import.
        Long scalarDtBaseId = scalarDt.getBase();
        Datatype preExistingScalarDtBase = preExistingTypeIdToDt.get(scalarDtBaseId);
        String externalId;

        // A pre-existing non-foundation base type supplies its own external id
        if (preExistingScalarDtBase != null && !preExistingScalarDtBase.isFoundationType()) {
          externalId = preExistingScalarDtBase.getExternalTypeId();
        } else {
          // Otherwise the id is resolved like a defined type, from the XSD type recorded for this
          // scalar, and may be null.
          XSDTypeDefinition xsdBaseTypeForScalar = xsdListScalarTypeIdToXsdType.get(scalarTypeId);
          boolean isUpdated = updatedDtIds.contains(scalarDtBaseId);
          Long externalIdLong = getExternalId(xsdBaseTypeForScalar, scalarDt, isUpdated, xsdTypeToCreatedExternalId, xsdTypeToUpdatedExternalId);
          externalId = externalIdLong == null ? null : String.valueOf(externalIdLong);
        }
        // The scalar's current id is what gets restored if storing fails; a null new id is still
        // written.
        tryUpdateType(ts, updatedDtIds, scalarDt, scalarDt.getExternalTypeId(), externalId);
      }
    }
  }


  private static void tryUpdateType(ExtendedTypeService ts, Set<Long> updatedDtIds, Datatype dt, String oldExternalIdStr, String newExternalIdStr)
          throws Exception {
    // Set in memory first so updateType stores it; the catch brings the in-memory value back in
    // line with what was stored.
    dt.setExternalTypeId(newExternalIdStr);
    try {
      updateType(dt, updatedDtIds, ts);
    } catch (Exception ex) {
      // Restore the old value on failure
      dt.setExternalTypeId(oldExternalIdStr);
      throw ex;
    }
  }

  /**
   * The lookup order depends on whether the datatype already has an external id: without one the
   * created map is tried first, with one the updated map. A hit in the other map is still returned
   * but warned about, and null means neither map holds the XSD type. E.g. a datatype with id "12"
   * whose XSD type appears only in the created map as 40 yields 40 with a warning.
   */
  private static Long getExternalId(XSDTypeDefinition xsdType, Datatype dt, boolean isUpdated,
          Map<XSDTypeDefinition, Long> xsdTypeToCreatedExternalId, Map<XSDTypeDefinition, Long> xsdTypeToUpdatedExternalId) {

    Long externalId;
    if (Strings.isNullOrEmpty(dt.getExternalTypeId())) {

      externalId = xsdTypeToCreatedExternalId.get(xsdType);
      if (externalId != null) {
        // The check skips building the log string when info logging is off.
        if (LOG.isInfoEnabled()) {
          LOG.info("Found created external type " + buildLogStr(xsdType, dt, isUpdated, externalId));
        }
      } else {
        externalId = xsdTypeToUpdatedExternalId.get(xsdType);
        if (externalId != null) {
          LOG.warn("External type was updated instead of created " + buildLogStr(xsdType, dt, isUpdated, externalId));
        }
      }
    } else {

      externalId = xsdTypeToUpdatedExternalId.get(xsdType);

      if (externalId != null) {
        if (LOG.isInfoEnabled()) {
          LOG.info("Found updated external type " + buildLogStr(xsdType, dt, isUpdated, externalId));
        }
      } else {
        externalId = xsdTypeToCreatedExternalId.get(xsdType);
        if (externalId != null) {
          LOG.warn("External type was created instead of updated " + buildLogStr(xsdType, dt, isUpdated, externalId));
        }
      }
    }

    return externalId;
  }

  private static String buildLogStr(XSDTypeDefinition xsdType, Datatype dt, boolean isUpdated, Long newExternalId) {
    // Builds the bracketed description used in logs and exception messages; a null datatype or XSD
    // type is tolerated.
    return "[updated in K: " + isUpdated + ", old external id: " + (dt == null ? "(N/A: datatype is null)":dt.getExternalTypeId())
            + ", new external id: " + newExternalId + ", XSD type: " + (xsdType == null ? null : XsdUtils.getDisplayName(xsdType)) + ", internal Datatype: " + dt + "]";
  }

  private static void updateType(Datatype dt, Set<Long> allDtsIdsUpdatedByImport, ExtendedTypeService ts) throws InvalidTypeException,
          InvalidNamespaceException {
    // Datatypes the import already updated are skipped; only the others have their external id
    // stored through the type service.
    if (allDtsIdsUpdatedByImport.contains(dt.getId())) {
      return;
    }

    ts.setExternalTypeIdForTypes(new Datatype[] { dt });
  }
}
