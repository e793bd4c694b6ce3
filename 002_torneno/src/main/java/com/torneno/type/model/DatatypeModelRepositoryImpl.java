package com.torneno.type.model;

import com.torneno.cache.AppianCacheFactory;
import com.torneno.cache.Cache;
import com.torneno.common.emf.EmfUtils;
import com.torneno.common.xml.NamespacePrefixGenerator;
import com.torneno.suiteapi.common.ValidationItem;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.config.xsd.exceptions.InvalidXsdException;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.config.xsd.SchemaFactory;
import com.torneno.type.config.xsd.XsdUtils;
import com.torneno.type.external.teneoimpl.TeneoAnnotationsValidator;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EPackageRegistryImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMIResource;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;
import org.eclipse.emf.ecore.xml.namespace.XMLNamespacePackage;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;
import org.eclipse.xsd.XSDPackage;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.ecore.NameMangler;
import org.eclipse.xsd.util.XSDConstants;

public class DatatypeModelRepositoryImpl implements DatatypeModelRepository
{
  private static final Logger LOG = Logger.getLogger(DatatypeModelRepositoryImpl.class);
  private static final Set<Long> EMPTY_DATATYPES = Collections.emptySet();
  private static final String ENCODING = "UTF-8";

  static final long MIN_AGE_FOR_ORPHAN_DELETION_MS = TimeUnit.HOURS.toMillis(1);

  public static final String DATATYPE_ECORE_CACHE_KEY = "appian/cache/jcs-datatypeEcoreCache-config.ccf";
  public static final String DATATYPE_ECORE_IDS_CACHE_KEY = "appian/cache/jcs-datatypeEcoreIdsCache-config.ccf";

  private final DatatypeModelDao dtmDao;
  private final Map<Object, Object> resourceOpts;
  private final ExtendedTypeService ts;
  private final NamespacePrefixGenerator gen;

  /**
   * Stores copies of the {@link EPackage}s loaded for a set of target type ids, keyed by that set. Entries are
   * removed via {@link DatatypeModelRepositoryImpl#purgeCacheRegistry(Set)}.
   */
  private static Cache datatypesEcoreCache;
  /**
   * Maps individual type ids to the keys of the main {@link DatatypeModelRepositoryImpl#datatypesEcoreCache} to enable
   * the removal of cached ecore resources when a constituent datatype id is removed via
   * {@link DatatypeModelRepositoryImpl#purgeCacheRegistry(Set)}. This is an efficiency measure so that not all elements 
   * of the registry cache need to be looped through when removing ids.
   */
  private static Cache datatypesEcoreIdsCache;
  /**
   * This will be true unless explicitly set to false in a call.
   */
  private boolean enableDatatypeRegistryCaching = true;

  private static synchronized void cacheEPackages(final Set<Long> targetIds, final Set<Long> allTypeIds,
      final List<EPackage> ePackages) {
    // The key is an unmodifiable copy so that later changes to the caller's set cannot alter the
    // hash of a key already stored in the caches.
    final Set<Long> clonedTargetIds = Collections.unmodifiableSet(new HashSet<Long>(targetIds));
    final CachedEPackages cachedEPackages = new CachedEPackages(allTypeIds, ePackages);
    // First index the IDs for quick lookup
    for (final Long typeId : allTypeIds) {
      // Each type id maps to every target-set key whose loaded packages include that type, not
      // just keys where it was a target. For example, loading {5} that references 7 indexes 7 ->
      // {{5}}, so changing 7 also drops the {5} entry.
      @SuppressWarnings("unchecked")
      Set<Set<Long>> cacheKeys = (Set<Set<Long>>) datatypesEcoreIdsCache.get(typeId);
      if (cacheKeys == null) {
        cacheKeys = new HashSet<Set<Long>>();
        datatypesEcoreIdsCache.put(typeId, cacheKeys);
      }
      cacheKeys.add(clonedTargetIds);
    }
    // Then register the ePackages
    datatypesEcoreCache.remove(clonedTargetIds);
    datatypesEcoreCache.put(clonedTargetIds, cachedEPackages);
  }

  /**
   * Synchronized on the class together with cacheEPackages, so the ids index and the main cache
   * are always changed together.
   */
  private static synchronized void purgeCacheRegistry(final Set<Long> typeIds) {
    for (final Long dataType : typeIds) {
      @SuppressWarnings("unchecked")
      final Set<Set<Long>> cacheKeys = (Set<Set<Long>>) datatypesEcoreIdsCache.get(dataType);
      // The index entry is dropped before its keys are purged; a type listed twice in the argument
      // is then a no-op the second time.
      datatypesEcoreIdsCache.remove(dataType);
      // If there are any keys to the datatypesEcoreCache, they are removed permanently
      if (cacheKeys != null) {
        for (final Set<Long> cacheKey : cacheKeys) {
          datatypesEcoreCache.remove(cacheKey);
        }
      }
    }
  }

  public DatatypeModelRepositoryImpl(DatatypeModelDao dtmDao, ExtendedTypeService ts) {
    this(dtmDao, ts, NamespacePrefixGenerator.newGen());
  }

  public DatatypeModelRepositoryImpl(DatatypeModelDao dtmDao, ExtendedTypeService ts, NamespacePrefixGenerator gen) {
    this.dtmDao = dtmDao;
    this.resourceOpts = new HashMap<Object, Object>();
    this.resourceOpts.put(XMIResource.OPTION_ENCODING, ENCODING);
    this.resourceOpts.put(XMLResource.OPTION_LINE_WIDTH, 80);
    this.ts = ts;
    this.gen = gen;

    // The caches are static and shared by all instances; the class lock makes sure only the first
    // constructor looks them up.
    synchronized (DatatypeModelRepositoryImpl.class) {
      if (datatypesEcoreCache == null) {
        this.datatypesEcoreCache = AppianCacheFactory.getInstance().getCache(DATATYPE_ECORE_CACHE_KEY);
      }
      if (datatypesEcoreIdsCache == null) {
        this.datatypesEcoreIdsCache = AppianCacheFactory.getInstance().getCache(DATATYPE_ECORE_IDS_CACHE_KEY);
      }
    }
  }

  @Override
  public NewDatatypesMetadata createDatatypes(InputStream xsdIs, Set<Long> idsOfDatatypesToReuse)
      throws IOException, InvalidXsdException, DatatypeModelNotFoundException {
    XSDSchema xsd = SchemaFactory.getSchema(xsdIs);
    return createDatatypes(xsd, idsOfDatatypesToReuse);
  }

  @VisibleForTesting
  public Cache getDatatypesEcoreIdsCache() {
    return datatypesEcoreIdsCache;
  }

  /**
   * Turning caching off also empties both shared caches, which affects every instance, not just
   * this one.
   */
  public void setEnableDatatypeRegistryCaching(final boolean enableDatatypeRegistryCaching) {
    this.enableDatatypeRegistryCaching = enableDatatypeRegistryCaching;
    if (!this.enableDatatypeRegistryCaching) {
      // Clear out registry caches
      datatypesEcoreIdsCache.clear();
      datatypesEcoreCache.clear();
    }
  }

  @Override
  public NewDatatypesMetadata createDatatypes(XSDSchema xsd, Set<Long> idsOfDatatypesToReuse)
      throws DatatypeModelNotFoundException {
    List<XSDSchema> xsds = new ArrayList<XSDSchema>();
    xsds.add(xsd);
    return createDatatypes(xsds, idsOfDatatypesToReuse, EMPTY_DATATYPES);
  }

  @Override
  public NewDatatypesMetadata createDatatypes(List<XSDSchema> xsds, Set<Long> idsOfDatatypesToReuse,
      Set<Long> idsOfDatatypesToUpdate) throws DatatypeModelNotFoundException {
    // The types to reuse and the types to update must not overlap
    Set<Long> conflictedIds = Sets.intersection(idsOfDatatypesToReuse, idsOfDatatypesToUpdate);
    if (!conflictedIds.isEmpty()) {
      throw new IllegalArgumentException("The set of datatypes to be reused cannot contain any of the types to be "
          + "updated. idsOfDatatypesToReuse=" + idsOfDatatypesToReuse + ", idsOfDatatypesToUpdate="
          + idsOfDatatypesToUpdate + ", conflicts=" + conflictedIds);
    }

    /*
     * We need to validate that the types to update actually exist and are valid. If they are not valid, we will treat
     * them as being created.
     */
    if (!idsOfDatatypesToUpdate.isEmpty()) {
      List<DatatypeModel> fetchedDtms = this.dtmDao.get(idsOfDatatypesToUpdate);
      Map<Long, DatatypeModel> idToFetchedDtm = DatatypeModel.getIdToDatatypeModelMap(fetchedDtms);
      Set<Long> idsOfDatatypesToUpdateFiltered = null;
      for (Long id : idsOfDatatypesToUpdate) {
        DatatypeModel dtm = idToFetchedDtm.get(id);
        if (dtm == null) {
          LOG.warn("Could not find persisted DatatypeModel with id " + id + " to udpate. Will create new "
              + "DatatypeModel instead.");
          if (idsOfDatatypesToUpdateFiltered == null) {
            idsOfDatatypesToUpdateFiltered = Sets.newHashSet(idsOfDatatypesToUpdate);
          }
          idsOfDatatypesToUpdateFiltered.remove(id);
        }
      }
      if (idsOfDatatypesToUpdateFiltered != null) {
        idsOfDatatypesToUpdate = idsOfDatatypesToUpdateFiltered;
      }
    }

    // Grab the types we want to update so we can retain the ids so we can check
    // them later to make sure they are updated. This allows us to fail and not
    // return a new type if it should have been updated.
    EPackage.Registry dtstoUpdateReg = getDatatypesAndReferences(idsOfDatatypesToUpdate);
    loadEmfWrapperTypes(dtstoUpdateReg);
    AppianExtendedMetaData dtsToUpdateExtMd = new AppianExtendedMetaData(dtstoUpdateReg);
    Set<QName> nonVersionedQNamesOfDatatypesToUpdate = getNonVersionedToVersionedXmlQNameMap(dtstoUpdateReg,
        idsOfDatatypesToUpdate).keySet();

    // Map of the non-versioned to the versioned XML QNames of the reused types,
    // passed into the versioned xsd ecore builder.
    EPackage.Registry referenceReg = getDatatypesAndReferences(idsOfDatatypesToReuse);
    loadEmfWrapperTypes(referenceReg);
    AppianExtendedMetaData extMd = new AppianExtendedMetaData(referenceReg);
    Map<QName, QName> qnamesMapOfDatatypesToReuse = getNonVersionedToVersionedXmlQNameMap(referenceReg,
        idsOfDatatypesToReuse);

    // Collect the classes in the reference registry that belong to the types
    // being updated.
    List<EClassifier> existingClasses = Lists.newArrayList();
    // Types loaded with the update targets that are not also reused are looked up in the reference
    // registry so that their ids can be cleared before saving.
    Set<Long> possibleIdsOfExistingClasses = dtsToUpdateExtMd.getAllDatatypeModelIdsInRegistry();
    possibleIdsOfExistingClasses.removeAll(idsOfDatatypesToReuse);
    for (Long dtId : possibleIdsOfExistingClasses) {
      EClassifier cls = extMd.getTypeByDatatypeModelId(dtId);
      if (cls != null) {
        existingClasses.add(cls);
      }
    }

    Map<DatatypeModel, EClassifier> newDtms = new HashMap<DatatypeModel, EClassifier>();
    Map<DatatypeModel, EClassifier> updatedDtms = new HashMap<DatatypeModel, EClassifier>();

    // XSD Type to id maps of the created and updated types, returned to the caller
    Map<XSDTypeDefinition, Long> xsdTypeToCreatedIdMap = Maps.newHashMap();
    Map<XSDTypeDefinition, Long> xsdTypeToUpdatedIdMap = Maps.newHashMap();
    // The builder calls back with all new classifiers. Those matching an update target keep its
    // id, and the rest get freshly created temporary datatypes. The three passes must run in this
    // order so that missing update targets fail before any temporary datatypes are allocated.
    VersionedXSDEcoreBuilder.IdProvider ip = new VersionedXSDEcoreBuilder.IdProvider() {
      @Override
      public Map<EClassifier, Long> getIds(Set<EClassifier> eClassifiers,
          VersionedXSDEcoreBuilder.XsdTypeProvider xsdTypeProvider) {
        // First pass, find the ids of the types to update
        Map<EClassifier, Long> eclassifierDtIds = new HashMap<EClassifier, Long>();
        Set<EClassifier> newEClassifiersToPersist = Sets.newLinkedHashSet();
        for (EClassifier cls : eClassifiers) {
          QName clsQName = dtsToUpdateExtMd.getXmlQName(cls);

          // Look up the id of the existing type this classifier updates, matched
          // either by its own QName or as a sub type of a type being updated
          Long dtIdToUpdate = getDtmIdToUpdate(clsQName, nonVersionedQNamesOfDatatypesToUpdate, dtsToUpdateExtMd);

          // if the dtIdToUpdate is not found, then we are creating.
          // otherwise we will use the found dt id to update
          if (dtIdToUpdate == null) {
            newEClassifiersToPersist.add(cls);
            continue;
          }

          eclassifierDtIds.put(cls, dtIdToUpdate);
          XSDTypeDefinition xsdType = xsdTypeProvider.getXsdType(cls);
          if (xsdType != null) {
            xsdTypeToUpdatedIdMap.put(xsdType, dtIdToUpdate);
          }
          if (LOG.isInfoEnabled()) {
            LOG.info("Updating dt model [id=" + dtIdToUpdate
                + ", EClassifier=" + cls
                + ", xsdType=" + (xsdType == null ? null : XsdUtils.getDisplayName(xsdType)));
          }
        }

        // Second pass, fetch those that need update to detect when a problem occurs
        List<DatatypeModel> fetchedDtms = dtmDao.get(Sets.newHashSet(eclassifierDtIds.values()));
        Map<Long, DatatypeModel> idToFetchedDtm = DatatypeModel.getIdToDatatypeModelMap(fetchedDtms);
        for (Map.Entry<EClassifier, Long> entry : eclassifierDtIds.entrySet()) {
          EClassifier cls = entry.getKey();
          Long id = entry.getValue();
          DatatypeModel dtm = idToFetchedDtm.get(id);
          // Ids found in the registry or by QName may have been deleted since; failing here stops
          // an update from turning into a create.
          if (dtm == null) {
            throw new IllegalStateException("Could not find persisted DatatypeModel with id " + id
                + " for EClassifier " + dtsToUpdateExtMd.getXmlQName(cls));
          }
          updatedDtms.put(dtm, cls);
        }

        // Third pass, create new dtms referenced by eclassifiersToPersist
        int numNewDatatypes = newEClassifiersToPersist.size();
        // Exactly one temporary datatype is allocated per new classifier. The linked set keeps the
        // iteration order stable when matching by index.
        List<DatatypeModel> dts = dtmDao.createTemporaryDatatypes(numNewDatatypes);
        int i = 0;
        for (EClassifier cls : newEClassifiersToPersist) {
          DatatypeModel dtm = dts.get(i++);
          Long id = dtm.getId();
          eclassifierDtIds.put(cls, id);
          newDtms.put(dtm, cls);
          XSDTypeDefinition xsdType = xsdTypeProvider.getXsdType(cls);
          if (xsdType != null) {
            xsdTypeToCreatedIdMap.put(xsdType, id);
          }
          if (LOG.isInfoEnabled()) {
            LOG.info("Creating dt model [id=" + id
                + ", EClassifier=" + cls
                + ", xsdType=" + (xsdType == null ? null : XsdUtils.getDisplayName(xsdType)));
          }
        }

        return eclassifierDtIds;
      }
    };

    // Generate versioned EClassifiers from the given XSDs
    VersionedXSDEcoreBuilder builder = new VersionedXSDEcoreBuilder(ip, referenceReg, qnamesMapOfDatatypesToReuse,
        true);
    for (XSDSchema xsd : xsds) {
      builder.generate(xsd);
    }

    // Any update id that no incoming classifier mapped to means the XSDs left out a type that was
    // meant to be updated.
    Set<Long> checkDatatypes = Sets.newHashSet(idsOfDatatypesToUpdate);
    checkDatatypes.removeAll(DatatypeModel.getIds(updatedDtms.keySet()));
    if (!checkDatatypes.isEmpty()) {
      throw new IllegalArgumentException("No DatatypeModel was found for any of the following ids to be updated: "
          + checkDatatypes);
    }

    // Clear the datatype model id of the existing classes so that they are
    // skipped when saving.
    for (EClassifier cls : existingClasses) {
      AppianExtendedMetaData.setDatatypeModelId(cls, null);
    }

    // Save new and updated dts to the db.
    Set<Long> dtIdsToUpsert = DatatypeModel.getIds(newDtms.keySet());
    dtIdsToUpsert.addAll(DatatypeModel.getIds(updatedDtms.keySet()));
    saveDatatypes(dtIdsToUpsert, extMd);

    Set<Long> dbIdsWithExplicitPrimaryKey = getDbIdsWithExplicitPrimaryKey(newDtms);
    dbIdsWithExplicitPrimaryKey.addAll(getDbIdsWithExplicitPrimaryKey(updatedDtms));

    // This runs against referenceReg, which now holds the newly generated classifiers alongside
    // the reused ones.
    List<ValidationItem> jpaAnnotationsViList = validateJpaAnnotations(referenceReg);

    NewDatatypesMetadata result = new NewDatatypesMetadata(xsdTypeToCreatedIdMap, xsdTypeToUpdatedIdMap,
        jpaAnnotationsViList, dbIdsWithExplicitPrimaryKey);
    return result;
  }

  /*
   * Finds the id of the existing datatype that the type with the given QName updates, either because the QName is one
   * of the types to update or because it is a sub type of one of them (identified by its name suffix).
   */
  private Long getDtmIdToUpdate(QName qName, Set<QName> qNamesOfTypesToUpdate,
      AppianExtendedMetaData dtsToUpdateExtMd) {
    // If qName is one of the types to update, root item update.
    if (qNamesOfTypesToUpdate.contains(qName)) {
      EClassifier oldCls = dtsToUpdateExtMd.getTypeByOriginalXmlQName(qName);
      return AppianExtendedMetaData.getDatatypeModelId(oldCls);
    }

    String originalName = qName.getLocalPart();
    // Names with the _._type suffix are never matched to an existing type
    if (originalName.endsWith("_._type")) {
      return null;
    }

    String suffix = dtsToUpdateExtMd.getXmlNameEmfSuffix(originalName);
    // An empty suffix means the name is not a sub type name.
    if (suffix.length() > 0) {
      return getSubDtmIdToUpdate(qName, suffix, qNamesOfTypesToUpdate, dtsToUpdateExtMd);
    }

    return null;
  }

  /*
   * Finds the id of the existing sub type by appending the suffix to the versioned name of its parent type, looking it
   * up first in the registry and then in the database.
   */
  private Long getSubDtmIdToUpdate(QName subTypeQName, String subTypeSuffix, Set<QName> qNamesOfParentTypesToUpdate,
      AppianExtendedMetaData dtsToUpdateExtMd) {
    // removes the suffix of the qname to isolate the parent qname
    QName parentQName = removeLocalPartSuffix(subTypeQName, subTypeSuffix);

    // Only sub types of types being updated are matched.
    if (!qNamesOfParentTypesToUpdate.contains(parentQName)) {
      return null;
    }

    // Build the versioned sub type name from the versioned parent name.
    EClassifier oldParentCls = dtsToUpdateExtMd.getTypeByOriginalXmlQName(parentQName);
    QName versionedParentQName = dtsToUpdateExtMd.getVersionedXmlQName(oldParentCls);
    QName versionedSubQName = addLocalPartSuffix(versionedParentQName, subTypeSuffix);

    // check to see if the registry contains this qname.
    EClassifier clsToUpdate = dtsToUpdateExtMd.getType(versionedSubQName);
    if (clsToUpdate != null) {
      return AppianExtendedMetaData.getDatatypeModelId(clsToUpdate);
    }

    // Otherwise look it up in the database.
    Set<QName> versionedSubQNames = Collections.singleton(versionedSubQName);
    try {
      Set<Long> ids = dtmDao.getIdsByQName(versionedSubQNames);
      // getOnlyElement throws if the database holds more than one id for this QName. Only a
      // not-found error turns into null (create).
      return Iterables.getOnlyElement(ids);
    } catch (DatatypeModelNotFoundException e) {
      return null;
    }
  }

  private QName addLocalPartSuffix(QName original, String suffix) {
    String localPart = original.getLocalPart() + suffix;
    return new QName(original.getNamespaceURI(), localPart);
  }

  /**
   * The caller must ensure that the local part ends with the suffix; only the length is used here.
   * For example, "Order_item" minus "_item" gives "Order".
   */
  private QName removeLocalPartSuffix(QName original, String suffix) {
    String localPart = original.getLocalPart();
    localPart = localPart.substring(0, localPart.length() - suffix.length());
    return new QName(original.getNamespaceURI(), localPart);
  }

  /**
   * Maps the original XML QName to the versioned XML QName of each target type in the registry.
   */
  private Map<QName, QName> getNonVersionedToVersionedXmlQNameMap(EPackage.Registry referenceReg,
      Set<Long> targetDtIds) {
    AppianExtendedMetaData extMd = new AppianExtendedMetaData(referenceReg);
    Map<QName, QName> nonVersionedToVersionedXmlQNameMap = new HashMap<QName, QName>();
    Collection<EPackage> datatypesToReusePkgs = EmfUtils.toEPackageCollection(referenceReg);
    for (EPackage pkg : datatypesToReusePkgs) {
      for (EClassifier cls : pkg.getEClassifiers()) {
        // Wrapper types are left out so that they never appear as reusable or updatable names.
        if (extMd.isEmfWrapperType(cls)) {
          continue;
        }
        Long dtId = AppianExtendedMetaData.getDatatypeModelId(cls);
        if (!targetDtIds.contains(dtId)) {
          continue;
        }
        QName nonVersionedXmlQName = extMd.getOriginalXmlQName(cls);
        QName versionedXmlQName = extMd.getVersionedXmlQName(cls);
        nonVersionedToVersionedXmlQNameMap.put(nonVersionedXmlQName, versionedXmlQName);
      }
    }
    return nonVersionedToVersionedXmlQNameMap;
  }

  private List<ValidationItem> validateJpaAnnotations(EPackage.Registry reg) {
    TeneoAnnotationsValidator tav = new TeneoAnnotationsValidator(reg, this);
    try {
      return tav.validateAnnotations();
    } finally {
      tav.close();
    }
  }

  /**
   * Sets the namespace URI and name for each {@link DatatypeModel} and saves it to their persisted xmodel.
   */
  private void saveDatatypes(Set<Long> dtsToSave, AppianExtendedMetaData extMd) {
    ResourceSet rs = createEcoreResourceSet();
    DatatypeModelUriHandler uh = new DatatypeModelUriHandler(dtmDao);
    // The handler goes first in the list so the datatype model URIs are handled by it, not by the
    // default handlers.
    rs.getURIConverter().getURIHandlers().add(0, uh);
    Map<EClassifier, Long> newAndExistingEClassifiers = extMd.getEClassifierToDatatypeModelIdMap();
    for (Map.Entry<EClassifier, Long> entry : newAndExistingEClassifiers.entrySet()) {
      EClassifier c = entry.getKey();
      Long dtmId = entry.getValue();
      if (dtmId == null) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Skipping " + c + " because it was not assigned an id.");
        }
        continue;
      }
      URI uri = uh.getUri(dtmId.toString());
      XMIResource r = (XMIResource) rs.createResource(uri);
      r.getContents().add(c);
      r.setID(c, dtmId.toString());
    }

    for (Resource r : rs.getResources()) {
      Long dtId = Long.valueOf(uh.getId(r.getURI()));
      if (!dtsToSave.contains(dtId)) {
        continue;
      }
      try {
        r.save(resourceOpts);
      } catch (IOException e) {
        // Errors from the URI handler arrive wrapped in an IOException; Appian errors are
        // unwrapped and thrown again as they were.
        Throwable cause = e.getCause();
        if (cause instanceof AppianRuntimeException) {
          throw (AppianRuntimeException) cause;
        } else if (cause instanceof AppianException) {
          throw new AppianRuntimeException((AppianException) cause);
        }
        URI uri = r.getURI();
        String id = uh.getId(uri);
        EClassifier c = (EClassifier) r.getContents().get(0);
        QName qname = extMd.getOriginalXmlQName(c);
        throw new AppianRuntimeException(ErrorCode.TYPE_DB_TYPE_SAVE_ERROR, e, qname, id);
      }
      // The handler records the models it wrote during save, so this lookup relies on the save
      // just above having succeeded.
      DatatypeModel dtm = uh.getProcessedDatatypeModels().get(dtId);
      EClassifier cls = (EClassifier) r.getContents().get(0);
      dtm.setNamespaceUri(cls.getEPackage().getNsURI());
      dtm.setName(extMd.getName(cls));
      if (LOG.isDebugEnabled()) {
        LOG.debug("Saved " + dtm + ":\n" + dtm.getXmodel());
      }
    }

    // Clear the resource contents for GC.
    for (Resource r : rs.getResources()) {
      r.getContents().clear();
    }
    purgeCacheRegistry(dtsToSave);
  }

  private Set<Long> getDbIdsWithExplicitPrimaryKey(Map<DatatypeModel, EClassifier> newOrUpdatedDtms) {
    Set<Long> dbIdsWithExplicitPrimaryKey = Sets.newHashSet();
    for (Map.Entry<DatatypeModel, EClassifier> entry : newOrUpdatedDtms.entrySet()) {
      Long dtId = entry.getKey().getId();
      EClassifier cls = entry.getValue();
      if (cls instanceof EClass && AppianExtendedMetaData.getIdFeature((EClass) cls) != null) {
        dbIdsWithExplicitPrimaryKey.add(dtId);
      }
    }
    return dbIdsWithExplicitPrimaryKey;
  }

  @Override
  public void updateDatatype(Long datatypeToUpdate, InputStream xsdIs, Set<Long> idsOfDatatypesToReuse)
      throws IOException, InvalidXsdException, DatatypeModelNotFoundException {
    XSDSchema xsd = SchemaFactory.getSchema(xsdIs);
    updateDatatype(datatypeToUpdate, xsd, idsOfDatatypesToReuse);
  }

  @Override
  public void updateDatatype(final Long datatypeToUpdate, XSDSchema xsd, Set<Long> idsOfReferencedDatatypes)
      throws DatatypeModelNotFoundException {
    // The target's own registry gives the non-versioned QName that the XSD must define; the XSD is
    // built against the references only.
    EPackage.Registry targetDt = getDatatypeAndReferences(datatypeToUpdate);
    AppianExtendedMetaData targetDtExtMd = new AppianExtendedMetaData(targetDt);
    EClassifier existingCls = targetDtExtMd.getTypeByDatatypeModelId(datatypeToUpdate);
    final QName targetDtNonVersionedXmlQName = targetDtExtMd.getOriginalXmlQName(existingCls);

    // This check runs after the target has been loaded, so a missing id still surfaces first as
    // DatatypeModelNotFoundException.
    if (idsOfReferencedDatatypes.contains(datatypeToUpdate)) {
      throw new IllegalArgumentException("The set of datatypes to be used for references cannot contain the type to "
          + "be updated. datatypeToUpdate=" + datatypeToUpdate + ", idsOfReferencedDatatypes="
          + idsOfReferencedDatatypes);
    }

    EPackage.Registry referenceReg = getDatatypesAndReferences(idsOfReferencedDatatypes);
    loadEmfWrapperTypes(referenceReg);
    final AppianExtendedMetaData extMd = new AppianExtendedMetaData(referenceReg);
    Map<QName, QName> qnamesOfDatatypesToReuse = getNonVersionedToVersionedXmlQNameMap(referenceReg,
        idsOfReferencedDatatypes);

    // The old classifier is looked up again in the reference registry, since that is the registry
    // that gets saved. It is null if no reference pulls the target in.
    existingCls = extMd.getTypeByDatatypeModelId(datatypeToUpdate);

    VersionedXSDEcoreBuilder.IdProvider ip = new VersionedXSDEcoreBuilder.IdProvider() {
      @Override
      public Map<EClassifier, Long> getIds(Set<EClassifier> eClassifiers,
          VersionedXSDEcoreBuilder.XsdTypeProvider xsdTypeProvider) {
        Map<EClassifier, Long> eclassifierDtIds = new HashMap<EClassifier, Long>();
        for (EClassifier cls : eClassifiers) {
          QName clsQName = extMd.getXmlQName(cls);
          if (targetDtNonVersionedXmlQName.equals(clsQName)) {
            eclassifierDtIds.put(cls, datatypeToUpdate);
          }
        }
        // Only the classifier with the target's exact name is assigned an id. Any other new types
        // in the XSD stay unsaved.
        if (eclassifierDtIds.isEmpty()) {
          throw new IllegalArgumentException("The given XSD does not contain the definition for "
              + " the type to be updated: " + targetDtNonVersionedXmlQName);
        }
        return eclassifierDtIds;
      }
    };

    // Generate an EClassifier from the given XSD
    VersionedXSDEcoreBuilder builder = new VersionedXSDEcoreBuilder(ip, referenceReg, qnamesOfDatatypesToReuse, true);
    builder.generate(xsd);

    // Clear the datatype model id of the existing class so that it is skipped
    // when saving.
    if (existingCls != null) {
      AppianExtendedMetaData.setDatatypeModelId(existingCls, null);
    }

    // Save this dt
    Set<Long> idsOfDtsToUpdate = new HashSet<Long>(Arrays.asList(datatypeToUpdate));
    saveDatatypes(idsOfDtsToUpdate, extMd);
  }

  @Override
  public EClassifier getDatatype(Long targetDatatype) throws DatatypeModelNotFoundException {
    // getOrException fails for an unknown id before any loading happens.
    QName targetDtQName = dtmDao.getOrException(targetDatatype).getQName();
    EPackage.Registry reg = getDatatypeAndReferences(targetDatatype);

    AppianExtendedMetaData extMd = new AppianExtendedMetaData(reg);
    return extMd.getType(targetDtQName.getNamespaceURI(), targetDtQName.getLocalPart());
  }

  @Override
  public EPackage.Registry getDatatypeAndReferences(Long targetDatatype) throws DatatypeModelNotFoundException {
    // A null is rejected explicitly, because a set holding null would reach the DAO and the cache
    // key.
    if (targetDatatype == null) {
      throw new NullPointerException("The target datatype id must not be null.");
    }

    Set<Long> targetDts = new HashSet<Long>();
    targetDts.add(targetDatatype);

    return getDatatypesAndReferences(targetDts);
  }

  private EPackage.Registry getCachedDatatypesAndReferences(final Set<Long> targetDatatypes) {
    if (!enableDatatypeRegistryCaching) {
      return null;
    }
    final CachedEPackages cachedEPackages = (CachedEPackages) datatypesEcoreCache.get(targetDatatypes);
    // An entry is only usable while every type id it was built from still has an entry in the ids
    // cache; purging or evicting any one of them invalidates it even if the main entry survives.
    if (isValidCachedEPackages(cachedEPackages)) {
      EPackage.Registry reg = new EPackageRegistryImpl();
      cachedEPackages.addCopiesToRegistry(reg);
      // Prefixes are reassigned on each hit from the generator, so two registries served from one
      // cached entry do not share prefixes.
      setNsPrefixes(reg);
      return reg;
    } else {
      return null;
    }
  }

  @Override
  public EPackage.Registry getDatatypesAndReferences(Set<Long> targetDatatypes) throws DatatypeModelNotFoundException {
    EPackage.Registry reg = getCachedDatatypesAndReferences(targetDatatypes);
    if (reg != null) {
      return reg;
    } else {
      reg = new EPackageRegistryImpl();
      Set<Long> allUsedTypeIds = getDatatypesAndReferences(targetDatatypes, reg);
      // The registry is cached only after a complete and successful load.
      cacheRegistry(targetDatatypes, reg, allUsedTypeIds);
      return reg;
    }
  }

  private void cacheRegistry(final Set<Long> targetDatatypes, final EPackage.Registry reg,
      final Set<Long> allUsedTypeIds) {
    if (enableDatatypeRegistryCaching) {
      final List<EPackage> ePackages = new ArrayList<EPackage>();
      for (final Object key : reg.keySet()) {
        final EPackage ePackage = reg.getEPackage((String) key);
        if (ePackage != null) {
          ePackages.add(ePackage);
        }
      }
      cacheEPackages(targetDatatypes, allUsedTypeIds, ePackages);
    }
  }

  private boolean isValidCachedEPackages(final CachedEPackages cachedEPackages) {
    if (cachedEPackages == null) {
      return false;
    }
    if (cachedEPackages.getEPackages() == null) {
      return false;
    }
    for (final Long typeId : cachedEPackages.getTypeIds()) {
      if (datatypesEcoreIdsCache.get(typeId) == null) {
        return false;
      }
    }
    return true;
  }

  /*
   * Loads the target datatypes and their references into the given registry and returns the ids of all loaded types.
   */
  private Set<Long> getDatatypesAndReferences(Set<Long> targetDatatypes, EPackage.Registry reg)
      throws DatatypeModelNotFoundException {
    if (targetDatatypes.isEmpty()) {
      return targetDatatypes;
    }
    Set<Long> allTypeIds = new HashSet<Long>();

    ResourceSet rs = createEcoreResourceSet();
    DatatypeModelUriHandler uh = new DatatypeModelUriHandler(dtmDao);
    rs.getURIConverter().getURIHandlers().add(0, uh);
    for (Long targetDt : targetDatatypes) {
      URI uri = uh.getUri(targetDt.toString());
      rs.createResource(uri);
    }

    // populate resource set resources
    for (Resource r : rs.getResources()) {
      try {
        r.load(resourceOpts);
      } catch (IOException e) {
        Throwable cause = e.getCause();
        if (cause instanceof DatatypeModelNotFoundException) {
          throw (DatatypeModelNotFoundException) cause;
        } else if (cause instanceof AppianRuntimeException) {
          throw (AppianRuntimeException) cause;
        } else if (cause instanceof AppianException) {
          throw new AppianRuntimeException((AppianException) cause);
        }
        URI uri = r.getURI();
        String id = uh.getId(uri);
        throw new AppianRuntimeException(ErrorCode.TYPE_DB_TYPE_LOAD_ERROR, e, id);
      }
    }

    // resolve references that might not have been loaded yet
    EcoreUtil.resolveAll(rs);
    for (Resource r : rs.getResources()) {
      for (Resource.Diagnostic d : r.getErrors()) {
        LOG.error(d);
      }
      for (Resource.Diagnostic d : r.getWarnings()) {
        // Warnings are logged at error level too.
        LOG.error(d);
      }
    }

    // Find if there are any unresolved references
    Map<EObject, Collection<EStructuralFeature.Setting>> m = EcoreUtil.UnresolvedProxyCrossReferencer.find(rs);
    // Any proxy left unresolved is a referenced datatype missing from the database. All such ids
    // are reported together.
    if (!m.isEmpty()) {
      Set<Long> invalidIds = new HashSet<Long>();

      for (EObject unresolvedProxy : m.keySet()) {
        URI proxyUri = ((InternalEObject) unresolvedProxy).eProxyURI();
        String idStr = uh.getId(proxyUri);
        Long id = Long.valueOf(idStr);
        invalidIds.add(id);
      }
      throw new DatatypeModelNotFoundException(invalidIds, null);
    }

    // Package names and namespace prefixes for all the namespaces of the types
    Map<Long, DatatypeModel> idToDtm = uh.getProcessedDatatypeModels();
    // The namespaces are sorted so the prefix numbers are handed out in a stable order for each
    // load.
    TreeSet<String> nsUris = idToDtm.values().stream()
        .map(dtm -> dtm.getNamespaceUri())
        .collect(Collectors.toCollection(TreeSet::new));

    NameMangler nm = new NameMangler();
    Map<String, String> nsUriToPackageName = new HashMap<String, String>();
    Map<String, String> nsUriToPrefix = new HashMap<String, String>();
    for (String nsUri : nsUris) {
      String packageName = nm.qualifiedPackageName(nsUri);
      nsUriToPackageName.put(nsUri, packageName);
      String nsPrefix = getPackageNsPrefix(packageName);
      nsUriToPrefix.put(nsUri, nsPrefix);
    }

    // for each classifier add it to existing package/create new package and add it
    // there
    EcoreFactory f = EcoreFactory.eINSTANCE;
    for (Resource r : rs.getResources()) {
      // Each datatype resource holds exactly one classifier at index 0.
      EClassifier c = (EClassifier) r.getContents().get(0);
      // get db id for this datatype
      URI uri = r.getURI();
      Long dtId = Long.valueOf(uh.getId(uri));
      DatatypeModel dtm = idToDtm.get(dtId);

      String namespaceUri = dtm.getNamespaceUri();
      allTypeIds.add(dtId);

      EPackage p = reg.getEPackage(namespaceUri);
      if (p == null) {
        p = f.createEPackage();
        String packageName = nsUriToPackageName.get(namespaceUri);
        String nsPrefix = nsUriToPrefix.get(namespaceUri);
        p.setNsURI(namespaceUri);
        p.setName(packageName);
        p.setNsPrefix(nsPrefix);
        reg.put(namespaceUri, p);
        if (LOG.isDebugEnabled()) {
          LOG.debug("Instantiated EPackage: nsUri=" + namespaceUri + ", name=" + packageName + ", nsPrefix="
              + nsPrefix);
        }
      }
      EClassifier existingCls = p.getEClassifier(c.getName());
      if (existingCls != null) {
        throw new IllegalStateException("The package already contains an EClassifier with the same name: "
            + existingCls);
      }
      p.getEClassifiers().add(c);
      if (LOG.isDebugEnabled()) {
        LOG.debug("Added EClassifier [" + c.getName() + "] to EPackage [" + p.getNsURI() + "].");
      }
    }

    // Clear the resource contents for GC.
    for (Resource r : rs.getResources()) {
      r.getContents().clear();
    }
    return allTypeIds;
  }

  private void loadEmfWrapperTypes(EPackage.Registry reg) throws DatatypeModelNotFoundException {
    AppianExtendedMetaData extMd = new AppianExtendedMetaData(reg);
    Set<QName> targetXmlQNames = new HashSet<QName>();
    Collection<EPackage> pkgs = EmfUtils.toEPackageCollection(reg);
    for (EPackage p : pkgs) {
      for (EClassifier c : p.getEClassifiers()) {
        // No need to load wrappers for classes, non-primitive data types or data types that already have one.
        if (!(c instanceof EDataType)
            || (c.getInstanceClass() != null && !c.getInstanceClass().isPrimitive())
            || extMd.getEmfWrapperType(c) != null) {
          continue;
        }
        String xmlName = extMd.getName(c);
        String wrapperTypeXmlName = extMd.getEmfWrapperTypeXmlName(xmlName);
        String ns = p.getNsURI();
        targetXmlQNames.add(new QName(ns, wrapperTypeXmlName));
      }
    }

    if (!targetXmlQNames.isEmpty()) {
      // The wrapper types are added into the same registry, and the cache is not updated.
      Set<Long> targetDtIds = dtmDao.getIdsByQName(targetXmlQNames);
      getDatatypesAndReferences(targetDtIds, reg);
    }
  }

  @Override
  public void loadXsdBaseItemMemberTypes(EPackage.Registry reg) throws DatatypeModelNotFoundException {
    AppianExtendedMetaData extMd = new AppianExtendedMetaData(reg);
    Set<QName> targetXmlQNames = new HashSet<QName>();
    Collection<EPackage> pkgs = EmfUtils.toEPackageCollection(reg);
    for (EPackage p : pkgs) {
      for (EClassifier c : p.getEClassifiers()) {
        // Only load base types/item types/member types of data types.
        if (!(c instanceof EDataType)) {
          continue;
        }
        EDataType eDataType = (EDataType) c;

        // Load base type for derived types
        QName baseType = extMd.getBaseTypeQName(eDataType);
        if (baseType != null && !isBuiltInType(baseType) && extMd.getType(baseType) == null) {
          targetXmlQNames.add(baseType);
          // The cached metadata is cleared so the base type is looked up again once it has been
          // loaded into the registry.
          EmfUtils.clearExtendedMetaDataCache(eDataType);
        }

        // Load item type for list types
        QName itemType = extMd.getItemTypeQName(eDataType);
        if (itemType != null && !isBuiltInType(itemType) && extMd.getType(itemType) == null) {
          targetXmlQNames.add(itemType);
          EmfUtils.clearExtendedMetaDataCache(eDataType);
        }

        // Load member types for union types
        List<QName> memberTypes = extMd.getMemberTypeQNames(eDataType);
        if (memberTypes != null) {
          for (QName memberType : memberTypes) {
            if (!isBuiltInType(memberType) && extMd.getType(memberType) == null) {
              targetXmlQNames.add(memberType);
              EmfUtils.clearExtendedMetaDataCache(eDataType);
            }
          }
        }
      }
    }
    if (!targetXmlQNames.isEmpty()) {
      Set<Long> targetDtIds = dtmDao.getIdsByQName(targetXmlQNames);
      getDatatypesAndReferences(targetDtIds, reg);
    }
  }

  private void setNsPrefixes(EPackage.Registry reg) {
    TreeSet<String> nsUris = new TreeSet<String>(reg.keySet());
    for (String nsUri : nsUris) {
      EPackage pkg = reg.getEPackage(nsUri);
      String nsPrefix = getPackageNsPrefix(pkg.getName());
      pkg.setNsPrefix(nsPrefix);
    }
  }

  /**
   * Generates a loadable nsPrefix from the provided packageName, of the form "packageName0011" where 0011 represents a
   * unique prefix number to prevent collisions.
   */
  private String getPackageNsPrefix(String packageName) {
    int index = packageName.lastIndexOf('.');
    String nsPrefix = (index == -1) ? packageName : packageName.substring(index + 1);
    if (nsPrefix.toLowerCase().startsWith("xml")) {
      nsPrefix = "_" + nsPrefix;
    }
    int prefixCount = gen.next();
    return nsPrefix + prefixCount;
  }

  @Override
  public EPackage.Registry getAllDatatypes() throws DatatypeModelNotFoundException {
    Set<Long> allDtIds = dtmDao.getAllIds();
    return getDatatypesAndReferences(allDtIds);
  }

  // This returns all types other than the system types
  @VisibleForTesting
  public EPackage.Registry getAllNonSystemDatatypes() throws DatatypeModelNotFoundException {
    Set<Long> allDtIds = dtmDao.getAllIds();
    EPackage.Registry allReg = getDatatypesAndReferences(allDtIds);
    EPackage.Registry restrictedReg = new EPackageRegistryImpl();
    for (Map.Entry<String, Object> namespaceToPackage : allReg.entrySet()) {
      if (!namespaceToPackage.getKey().equals("http://www.appian.com/ae/types/2009")) {
        restrictedReg.put(namespaceToPackage.getKey(), namespaceToPackage.getValue());
      }
    }
    return restrictedReg;
  }

  @Override
  public Set<Long> getAllDatatypeIds() {
    return dtmDao.getAllIds();
  }

  @Override
  public void deleteDatatype(Long id) {
    dtmDao.delete(id);
    // The DAO delete runs first, so a stale registry cannot be cached again from the deleted row.
    // A null id skips the purge.
    if (id != null) {
      purgeCacheRegistry(Collections.singleton(id));
    }
  }

  @Override
  public void deleteAllDatatypes() {
    dtmDao.deleteAll();
    // Namespace and bulk deletes clear both caches entirely, since the affected ids are not known
    // here.
    datatypesEcoreIdsCache.clear();
    datatypesEcoreCache.clear();
  }

  @Override
  public void deleteDatatypesByNamespace(String namespace) {
    dtmDao.deleteByNamespace(namespace);
    datatypesEcoreIdsCache.clear();
    datatypesEcoreCache.clear();
  }

  // Excluding system types
  @VisibleForTesting
  public void deleteAllNonSystemTypes() {
    dtmDao.deleteAllNonSystem();
    datatypesEcoreIdsCache.clear();
    datatypesEcoreCache.clear();
  }

  @Override
  @VisibleForTesting
  public EPackage.Registry getAllDatatypesByNamespace(String... namespaces) throws DatatypeModelNotFoundException {
    Set<Long> datatypeIds = dtmDao.getIdsByNamespace(namespaces);
    return getDatatypesAndReferences(datatypeIds);
  }

  @VisibleForTesting
  void deleteOrphanedDatatypes(Set<Long> originalReferencedIds) throws DatatypeModelNotFoundException {
    // 1. First we need to make sure that someone didn't call this method with a
    // datatype id list that is not valid.
    Set<Long> referencedIds = Sets.newHashSet();
    Set<Long> allPersistedIds = getAllDatatypeIds();
    for (Long referencedId : originalReferencedIds) {
      if (allPersistedIds.contains(referencedId)) {
        referencedIds.add(referencedId);
      } else {
        LOG.warn("DatatypeModel id " + referencedId + " is not valid");
      }
    }

    // 2. Load the references for reachable datatypes so that we can make a list
    // of all the ids that are needed.
    EPackage.Registry referenceReg = getDatatypesAndReferences(referencedIds);
    loadEmfWrapperTypes(referenceReg);
    Collection<EPackage> referencedDatatypesPkgs = EmfUtils.toEPackageCollection(referenceReg);
    for (EPackage pkg : referencedDatatypesPkgs) {
      for (EClassifier cls : pkg.getEClassifiers()) {
        // Everything reachable from the kept ids, including wrapper types, counts as referenced
        // and is kept.
        referencedIds.add(AppianExtendedMetaData.getDatatypeModelId(cls));
      }
    }

    // 3. If a datatype is older than the time boundary AND is not in the referenced
    // ids
    // list then we delete it.
    Timestamp deletionBoundary = new Timestamp(System.currentTimeMillis() - MIN_AGE_FOR_ORPHAN_DELETION_MS);
    List<DatatypeModel> allDatatypes = dtmDao.get(allPersistedIds);
    Set<Long> idsToDelete = Sets.newHashSet();
    for (DatatypeModel dtm : allDatatypes) {
      Long id = dtm.getId();
      if (!referencedIds.contains(id) && deletionBoundary.after(dtm.getCreatedTs())) {
        idsToDelete.add(id);
        if (LOG.isInfoEnabled()) {
          LOG.info("Deleting datatype model: " + dtm);
        }
      }
    }
    dtmDao.delete(idsToDelete);
    purgeCacheRegistry(idsToDelete);
  }

  private ResourceSet createEcoreResourceSet() {
    EcoreResourceFactoryImpl rf = new EcoreResourceFactoryImpl();
    ResourceSet rs = new ResourceSetImpl();
    // Only the Ecore, XML type, XML namespace and XSD packages are registered, so datatype
    // resources can refer to those metamodels.
    rs.setPackageRegistry(getPackageRegistryForEcoreResourceSet());
    // The "*" key makes every URI, whatever its extension, load and save as Ecore XMI.
    rs.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", rf);
    rs.getLoadOptions().putAll(resourceOpts);
    return rs;
  }

  private EPackage.Registry getPackageRegistryForEcoreResourceSet() {
    EPackage.Registry reg = new EPackageRegistryImpl();
    reg.put(EcorePackage.eNS_URI, EcorePackage.eINSTANCE);
    reg.put(XMLTypePackage.eNS_URI, XMLTypePackage.eINSTANCE);
    reg.put(XMLNamespacePackage.eNS_URI, XMLNamespacePackage.eINSTANCE);
    reg.put(XSDPackage.eNS_URI, XSDPackage.eINSTANCE);
    return reg;
  }

  private boolean isBuiltInType(QName qname) {
    String nsUri = qname.getNamespaceURI();
    return XMLTypePackage.eNS_URI.equals(nsUri)
        || XSDConstants.isSchemaForSchemaNamespace(nsUri);
  }

  @Override
  public DatatypeModelDao getDao() {
    return dtmDao;
  }

  @Override
  public ExtendedTypeService getExtendedTypeService() {
    return ts;
  }

  private static class CachedEPackages implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Set<Long> typeIds;
    /**
     * Marked transient, so a deserialized copy has null packages; isValidCachedEPackages treats
     * that as a miss and the registry is rebuilt from the database.
     */
    private final transient Collection<EPackage> ePackages;

    private CachedEPackages(final Set<Long> typeIds, final List<EPackage> ePackages) {
      this.typeIds = typeIds;
      // The packages are copied on the way in so later edits to the caller's registry (ids
      // cleared, classifiers saved into resources) do not leak into the cached entry.
      this.ePackages = EcoreUtil.copyAll(ePackages);
    }

    public Set<Long> getTypeIds() {
      return typeIds;
    }

    public Collection<EPackage> getEPackages() {
      return ePackages;
    }

    public void addCopiesToRegistry(final EPackage.Registry registry) {
      // A fresh copy is handed out on every hit so callers can mutate the returned registry
      // without corrupting the cached packages.
      for (final EPackage ePackage : EcoreUtil.copyAll(ePackages)) {
        registry.put(ePackage.getNsURI(), ePackage);
      }
    }
  }
}
