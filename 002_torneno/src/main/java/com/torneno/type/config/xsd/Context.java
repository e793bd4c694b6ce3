package com.torneno.type.config.xsd;

import com.torneno.suiteapi.common.ValidationItem;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.config.ExceptionImportDiagnostic;
import com.torneno.suiteapi.type.config.ImportDiagnostic;
import com.torneno.suiteapi.type.config.ImportDiagnosticSeverity;
import com.torneno.suiteapi.type.config.ValidationImportDiagnostic;
import com.torneno.suiteapi.type.exceptions.ImportException;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.TypeModificationImpacts;
import com.torneno.type.model.DatatypeModelRepositoryProvider;
import com.torneno.type.util.DatatypeUtils;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.log4j.Logger;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * A context used during type creation from an XSD.
 */
final class Context {
  private static final Logger LOG = Logger.getLogger(Context.class);

  private final boolean visible;
  private final boolean temporary;
  private final boolean forWebServices;
  private final boolean forPojoTypes;
  private final boolean importing;
  private final boolean previewMode;

  private boolean isSystemType;
  private boolean isUpdateTypes;

  private boolean dteEnabledForDatatype;
  private final boolean skipTypeCreationIfIdenticalTypeExists;

  private final Map<String, Datatype> xsdNamedTypeUriToDatatype = new HashMap<String, Datatype>();
  private final Map<XSDTypeDefinition, Datatype> xsdTypeToDatatype = new HashMap<XSDTypeDefinition, Datatype>();
  private final Map<Long, XSDTypeDefinition> xsdListScalarTypeIdToXsdType = new HashMap<Long, XSDTypeDefinition>();
  private final Map<String, Long> substitutions = new HashMap<String, Long>();
  private final Set<Long> typeIdsCreated = new HashSet<Long>();
  private final Set<Long> lockedTypeIds = new HashSet<Long>();
  private final Set<ImportDiagnostic> diagnostics = new HashSet<ImportDiagnostic>();
  private final Map<QName,Datatype> preExistingTypes = new HashMap<QName, Datatype>();
  private final Map<QName,Datatype> updatedTypes = new HashMap<QName, Datatype>();
  private final Set<Long> idsOfDatatypesWithNoEcoreModel = new HashSet<Long>();
  private boolean populateRegistry = false;
  private final Set<Long> additionalDtModelIdsToLoadInRegistry = new HashSet<Long>();

  // Special purpose fields for SDK importing
  private boolean isIxContext;
  private final Map<XSDTypeDefinition, XsdMetadata> xsdTypeToMetadata = new HashMap<XSDTypeDefinition, XsdMetadata>();

  private final Map<QName, Long> cachedLockedDatatypeIds = Maps.newHashMap();
  private final Set<QName> unchangingDtsWithIdenticalStructure = Sets.newHashSet();
  private final boolean shouldLockDatatypes;
  private final boolean skipLockedDesignObjects;

  // used to keep track of all typeIds that belong to a given base QName
  private final Map<QName, Set<Long>> baseQNameToAllTypeIdsCreated = Maps.newHashMap();

  // used to track conflict detection for an import
  private ConflictDetectionContext conflictDetectionContext;

  /*
   * datatypeToUpdate is non-null if we are in update mode and updating an existing
   * type.
   */
  private Datatype datatypeToUpdate;

  private final ExtendedTypeService typeService;
  private final DatatypeModelRepositoryProvider dtmRepoProvider;

  /**
   * Copies the builder's settings, loads the datatypes to reuse and keys them by QName. For an
   * update, the datatype to update is read through the type service, so the builder must have a
   * type service set before build is called.
   */
  private Context(ContextBuilder builder) {
    visible = builder.visible;
    temporary = builder.temporary;
    importing = builder.importing;
    forWebServices = builder.forWebServices;
    forPojoTypes = builder.forPojoTypes;
    previewMode = builder.previewMode;

    dteEnabledForDatatype = builder.dteEnabledForDatatype;
    typeService = builder.ts;
    dtmRepoProvider = builder.dtmRepoProvider;

    skipTypeCreationIfIdenticalTypeExists = builder.skipTypeCreationIfIdenticalTypeExists;

    // An empty reuse collection still makes one type service call, with an empty id array.
    final Long[] preExistingDtIds = builder.idsOfDatatypesToReuse.toArray(new Long[builder.idsOfDatatypesToReuse.size()]);
    final Datatype[] preExistingDts = DatatypeUtils.getDatatypes(preExistingDtIds, typeService);
    // Pre-existing types are keyed by the QName that getQNameToDatatypeMap derives, while
    // prePopulateDatatypes keys the same datatypes by a URI string built from the original QName.
    preExistingTypes.putAll(DatatypeUtils.getQNameToDatatypeMap(preExistingDts));

    // Seeds the named-type lookup so an XSD type whose URI matches a reused datatype resolves to
    // it, not to a new type.
    prePopulateDatatypes(preExistingDts);

    if (builder.datatypeToUpdate != null) {
      datatypeToUpdate = typeService.getType(builder.datatypeToUpdate);
    }

    // Copied into this context's own set, so later changes to the builder's collection are not
    // seen here.
    idsOfDatatypesWithNoEcoreModel.addAll(builder.idsOfDatatypesWithNoEcoreModel);

    shouldLockDatatypes = builder.shouldLockDatatypes;
    skipLockedDesignObjects = builder.skipLockedDesignObjects;
  }

  public final static ContextBuilder builder() {
    return new ContextBuilder();
  }

  /**
   * This builder will be constructed within the context of an import or import preview
   * It will build the Context object that the import process uses for any particular call.
   */
  public static final class ContextBuilder {

    /*
     * This should be non-null by the time build is called.
     */
    private ExtendedTypeService ts;
    private DatatypeModelRepositoryProvider dtmRepoProvider;

    private boolean visible;

    /*
     *  This indicates whether the datatypes that are created in this import call
     *  will be hidden from the finder and not be able to be used.
     */
    private boolean temporary;

    /*
     * This indicates whether the imported type is being imported as part of this
     * type-definition or package.
     */
    private boolean importing;

    /*
     *  This indicates whether to ignore datatype version number and look services locally
     *  AND whether to look locally for package and type-tag imports.
     */
    private boolean forWebServices;

    /*
     * This indicates if the import is coming from pojo/rest import
     */
    private boolean forPojoTypes = false;

    private boolean previewMode;

    /*
     *  This will be taken and placed into the Context object as the Context object should
     *  determine whether or not the enhanced import is being used.
     */
    private boolean dteEnabledForDatatype;

    /*
     * This indicates whether or not to skip type creation if the same type already exists.
     */
    private boolean skipTypeCreationIfIdenticalTypeExists;

    /** Indicates whether created/updated datatypes should be locked upon import. */
    private boolean shouldLockDatatypes;

    /** Indicates whether locked Datatypes should be skipped */
    private boolean skipLockedDesignObjects;

    /*
     *  This stores a reference to the datatype that needs to be updated.
     *  The reference is stored as a type id.
     */
    private Long datatypeToUpdate = null;

    /*
     *  These are the ids of the datatypes that already exist in the system and
     *  should be reused.
     */
    private Collection<Long> idsOfDatatypesToReuse = Collections.emptySet();

    /*
     *  These are the ids of the datatypes that we know do not have an ecore model
     *  generated for them in the TypeDefinitionRepository.
     */
    private Collection<Long> idsOfDatatypesWithNoEcoreModel = Collections.emptySet();

    /**
     * The builder default for the enhanced-import flag comes from a global setting;
     * dteEnabledForDatatype(boolean) can override it.
     */
    private ContextBuilder() {
      // Indicates whether or not the enhanced import is enabled.
      dteEnabledForDatatype = DatatypeUtils.isDteEnabledForDataTypes();
    }

    /*
     *  This is required.
     */
    public ContextBuilder ts(ExtendedTypeService ts) {
      this.ts = ts;
      return this;
    }

    /*
     * This is required by the Context, but is not checked by the ContextBuilder.
     */
    public ContextBuilder dtmRepoProvider(DatatypeModelRepositoryProvider dtmRepoProvider) {
      this.dtmRepoProvider = dtmRepoProvider;
      return this;
    }

    public ContextBuilder visible(boolean visible) {
      this.visible = visible;
      return this;
    }

    public ContextBuilder temporary(boolean temporary) {
      this.temporary = temporary;
      return this;
    }

    public ContextBuilder importing(boolean importing) {
      this.importing = importing;
      return this;
    }

    public ContextBuilder forWebServices(boolean forWebServices) {
      this.forWebServices = forWebServices;
      return this;
    }

    public ContextBuilder forPojoTypes(boolean forPojoTypes) {
      this.forPojoTypes = forPojoTypes;
      return this;
    }

    public ContextBuilder previewMode(boolean previewMode) {
      this.previewMode = previewMode;
      return this;
    }

    public ContextBuilder dteEnabledForDatatype(boolean dteEnabledForDatatype) {
      this.dteEnabledForDatatype = dteEnabledForDatatype;
      return this;
    }

    public ContextBuilder skipTypeCreationIfIdenticalTypeExists(boolean skipTypeCreationIfIdenticalTypeExists) {
      this.skipTypeCreationIfIdenticalTypeExists = skipTypeCreationIfIdenticalTypeExists;
      return this;
    }

    /**
     * Indicates whether created/updated datatypes should be locked upon import.  Defaults to false.
     * @param shouldLockDatatypes true if the created/updated datatypes should be locked, false otherwise.
     * @return the current ContextBuilder
     */
    public ContextBuilder shouldLockDatatypes(boolean shouldLockDatatypes) {
      this.shouldLockDatatypes = shouldLockDatatypes;
      return this;
    }

    /**
     * Indicates whether locked Datatypes should be skipped.  Defaults to false.
     * @param skipLockedDesignObjects true if locked Datatypes should be skipped.
     * @return  the current ContextBuilder
     */
    public ContextBuilder setSkipLockedDesignObjects(boolean skipLockedDesignObjects) {
      this.skipLockedDesignObjects = skipLockedDesignObjects;
      return this;
    }

    /*
     * This is null if the datatype will not be an update.
     */
    public ContextBuilder datatypeToUpdate(Long datatypeToUpdate) {
      this.datatypeToUpdate = datatypeToUpdate;
      return this;
    }

    /*
     * Defaults to empty.
     */
    public ContextBuilder setIdsOfDatatypesToReuse(Collection<Long> idsOfDatatypesToReuse) {
      this.idsOfDatatypesToReuse = idsOfDatatypesToReuse;
      return this;
    }

    /*
     * Defaults to empty.
     */
    public ContextBuilder setIdsOfDatatypesWithNoEcoreModel(Collection<Long> idsOfDatatypesWithNoEcoreModel) {
      this.idsOfDatatypesWithNoEcoreModel = idsOfDatatypesWithNoEcoreModel;
      return this;
    }

    public Context build() {
      return new Context(this);
    }
  }

  boolean isSkipTypeCreationIfIdenticalTypeExists() {
    return skipTypeCreationIfIdenticalTypeExists;
  }

  /*
   * This is used to use the prePopulatedTypes for identical type detection.
   */
  private void prePopulateDatatypes(Datatype[] datatypes) {
    for(Datatype datatype : datatypes) {
      final QName dtQName;
      if (DatatypeUtils.isDeactivated(datatype)) {
        dtQName = DatatypeUtils.getOriginalQNameForDeactivatedType(datatype);
      } else {
        dtQName = datatype.getQualifiedName();
      }
      // For namespace "urn:x" and local part "Person" the key is "urn:x#Person".
      String xsdTypeUri = dtQName.getNamespaceURI() + "#" + dtQName.getLocalPart();
      xsdNamedTypeUriToDatatype.put(xsdTypeUri, datatype);
    }
  }


  /**
   * This is only applicable for SDK importing.
   *
   * @return {@code true} if this Context is being used to import types using the SDK
   */
  boolean isIxContext() {
    return isIxContext;
  }

  /**
   * This is only applicable for SDK importing.
   * @param isIxContext - pass whether this context is being used to import types using the SDK.
   */
  void setIxContext(boolean isIxContext) {
    this.isIxContext = isIxContext;
  }

  /**
   * This is used for SDK importing.
   * @return the ids of datatypes that have no ecore model associated with
   * their type definition in the TypeDefinitionRepository
   */
  Set<Long> getIdsOfDatatypesWithNoEcoreModel() {
    return idsOfDatatypesWithNoEcoreModel;
  }

  boolean getVisible() {
    return visible;
  }

  boolean getTemporary() {
    return temporary;
  }

  boolean getForWebServices() {
    return forWebServices;
  }
  boolean getForPojoTypes() {
    return forPojoTypes;
  }

  boolean getImporting() {
    return importing;
  }

  boolean isPreviewMode() {
    return previewMode;
  }

  boolean isUpdating() {
    return datatypeToUpdate != null;
  }

  Datatype getDatatypeToUpdate() {
    return datatypeToUpdate;
  }

  /**
   * Returns null when no datatype is known for this type's URI.
   */
  Datatype getNamedDatatype(XSDTypeDefinition typeDef) {
    return xsdNamedTypeUriToDatatype.get(typeDef.getURI());
  }

  Datatype getDatatype(XSDTypeDefinition typeDef) {
    return xsdTypeToDatatype.get(typeDef);
  }

  /**
   * Every type definition is stored by identity, but only a named one is also stored by URI, so
   * anonymous types never collide in the URI map.
   */
  void putDatatype(XSDTypeDefinition typeDef, Datatype dt) {
    xsdTypeToDatatype.put(typeDef, dt);

    final String localPart = typeDef.getName();

    // A null or empty name means an anonymous type, which must not be reachable by URI.
    if (localPart != null && localPart.length() > 0) {
      xsdNamedTypeUriToDatatype.put(typeDef.getURI(), dt);
    }
  }

  /**
   * This is only applicable for SDK importing.
   * @param typeDef - the typeDef whose metadata should be returned
   * @return the metadata about the typeDef, as read from its
   * corresponding Appian Metadata Pattern Annotation.
   */
  XsdMetadata getXsdMetadata (XSDTypeDefinition typeDef) {
    return xsdTypeToMetadata.get(typeDef);
  }

  /**
   * This is only applicable for SDK importing.
   * @param typeDef - the typeDef to add metadata for
   * @param xsdMetadata - the metadata about the typeDef, as read from its
   * corresponding Appian Metadata Pattern Annotation.
   */
  void putMetadata (XSDTypeDefinition typeDef, XsdMetadata xsdMetadata) {
    xsdTypeToMetadata.put(typeDef, xsdMetadata);
  }

  Map<XSDTypeDefinition, Datatype> getXsdTypeToDatatypeMap() {
    return Collections.unmodifiableMap(xsdTypeToDatatype);
  }

  void addXsdListScalarTypeCreated(Datatype xsdListScalarType, XSDTypeDefinition xsdType) {
    xsdListScalarTypeIdToXsdType.put(xsdListScalarType.getId(), xsdType);
  }

  Map<Long, XSDTypeDefinition> getXsdListScalarTypeIdToXsdType() {
    return Collections.unmodifiableMap(xsdListScalarTypeIdToXsdType);
  }

  /**
   * Substitutions are keyed by the element's URI, so two declarations with the same URI share one
   * entry.
   */
  Long getSubstitution(XSDElementDeclaration element) {
    return substitutions.get(element.getURI());
  }

  void putSubstitution(XSDElementDeclaration element, Long typeId) {
    substitutions.put(element.getURI(), typeId);
  }

  // records a created typeId, both overall and grouped under its base QName
  void addCreatedTypeIdForBaseQName(QName baseQName, final Long typeId) {
    // Fails before either collection changes, so a null id is never recorded in one place but not
    // the other.
    if (typeId == null) {
      throw new NullPointerException("typeId should not be null");
    }
    typeIdsCreated.add(typeId);
    if (baseQNameToAllTypeIdsCreated.containsKey(baseQName)) {
      baseQNameToAllTypeIdsCreated.get(baseQName).add(typeId);
    } else {
      baseQNameToAllTypeIdsCreated.put(baseQName, Sets.newHashSet(typeId));
    }
  }

  public ConflictDetectionContext getConflictDetectionContext() {
    return conflictDetectionContext;
  }

  public void setConflictDetectionContext(ConflictDetectionContext conflictDetectionContext) {
    this.conflictDetectionContext = conflictDetectionContext;
  }

  void addTypeIdsCreated(Collection<Long> typeIds) {
    typeIdsCreated.addAll(typeIds);
  }

  boolean wasTypeCreated(Long typeId) {
    return typeIdsCreated.contains(typeId);
  }

  Long[] getAllTypeIdsCreated() {
    return typeIdsCreated.toArray(new Long[typeIdsCreated.size()]);
  }

  void addLockedTypeIds(Collection<Long> typeIds) {
    lockedTypeIds.addAll(typeIds);
  }

  void addLockedTypeId(Long typeId) {
    lockedTypeIds.add(typeId);
  }

  void clearLockedTypeIds() {
    lockedTypeIds.clear();
  }

  Long[] getAllLockedTypeIds() {
    return lockedTypeIds.toArray(new Long[lockedTypeIds.size()]);
  }

  /**
   * Deletes only the types recorded as created by this context. The type service is not called at
   * all when nothing was created, and an empty impacts object is returned instead.
   */
  TypeModificationImpacts deleteIncompleteTypes() {
    Long[] typeIds = getAllTypeIdsCreated();
    if (typeIds.length > 0) {
      return typeService.deleteIncompleteTypes(typeIds);
    }
    else {
      return new TypeModificationImpacts();
    }
  }

  /**
   * Returns false for a diagnostic that is equal to one already held, so callers can log only the
   * first occurrence.
   */
  boolean addDiagnostic(ImportDiagnostic diagnostic) {
    return diagnostics.add(diagnostic);
  }

  void addAllDiagnostics(List<ImportDiagnostic> diagnostics) {
    this.diagnostics.addAll(diagnostics);
  }

  ImportDiagnostic[] getDiagnostics() {
    return diagnostics.toArray(new ImportDiagnostic[diagnostics.size()]);
  }

  /**
   * Returns false, and changes nothing, when the datatype is the one being updated or when its
   * original QName is already registered. The first datatype seen for a QName wins.
   */
  boolean addPreExistingType(Datatype datatype) {
    if (datatypeToUpdate != null && datatypeToUpdate.equals(datatype)) {
      return false;
    }
    QName datatypeQName = DatatypeUtils.getOriginalQName(datatype);
    if (preExistingTypes.containsKey(datatypeQName)) {
      return false;
    }
    else {
      preExistingTypes.put(datatypeQName, datatype);
      return true;
    }
  }

  Datatype getPreExistingType(QName datatypeQName) {
    return preExistingTypes.get(datatypeQName);
  }

  Datatype[] getPreExistingTypes() {
    return preExistingTypes.values().toArray(new Datatype[preExistingTypes.size()]);
  }

  Long[] getPreExistingTypeIds() {
    return Datatype.getIds(getPreExistingTypes());
  }

  /**
   * Records the given datatype as updated, keyed by its qualified name.
   */
  void addUpdatedType(Datatype datatype) {
    QName datatypeQName = datatype.getQualifiedName();
    updatedTypes.put(datatypeQName, datatype);
  }

  Datatype[] getUpdatedTypes() {
    return updatedTypes.values().toArray(new Datatype[updatedTypes.size()]);
  }

  ExtendedTypeService getTypeService() {
    return typeService;
  }

  DatatypeModelRepositoryProvider getDatatypeModelRepositoryProvider() {
    return dtmRepoProvider;
  }

  /**
   * Adds the given validation item to the context as an informational diagnostic
   */
  void info(ValidationItem validationItem) {
    ImportDiagnosticSeverity level = ImportDiagnosticSeverity.INFORMATION_LITERAL;
    ImportDiagnostic diagnostic = new ValidationImportDiagnostic(level, validationItem);
    // Logged only when the diagnostic is new, so repeated info items are logged once.
    if (addDiagnostic(diagnostic) && LOG.isInfoEnabled()) {
      LOG.info(diagnostic.getMessage(Locale.US));
    }
  }

  /**
   * Adds the given validation item to the context as a warning diagnostic
   */
  void warn(ValidationItem validationItem) {
    ImportDiagnosticSeverity level = ImportDiagnosticSeverity.WARNING_LITERAL;
    ImportDiagnostic diagnostic = new ValidationImportDiagnostic(level, validationItem);
    // Warnings are also logged only on first occurrence.
    if (addDiagnostic(diagnostic)) {
      LOG.warn(diagnostic.getMessage(Locale.US));
    }
  }

  /**
   * Adds the given exception to the context as an error diagnostic
   */
  void addException(ImportException e) {
    // if we already have a diagnostic that indicates an ImportException with the same
    // error code and the same arguments, we don't add another one
    for (ImportDiagnostic existing : diagnostics) {
      if (existing instanceof ExceptionImportDiagnostic) {
        ExceptionImportDiagnostic other = (ExceptionImportDiagnostic) existing;
        Exception otherException = other.getException();
        if (otherException instanceof ImportException) {
          ImportException otherImportException = (ImportException) otherException;
          if (otherImportException.hasSameErrorCodeAndArguments(e)) {
            // we already have an exception diagnostic with the same arguments
            return;
          }
        }
      }
    }

    ImportDiagnosticSeverity level = ImportDiagnosticSeverity.ERROR_LITERAL;
    ImportDiagnostic diagnostic = new ExceptionImportDiagnostic(level, e);
    // Logged before being added. Because of the scan above, only the first exception with the same
    // code and arguments reaches this point.
    LOG.error(diagnostic.getMessage(Locale.US));
    addDiagnostic(diagnostic);
  }

  boolean isSystemType() {
    return isSystemType;
  }

  /**
   * Updating existing types is allowed only together with system types. isSystemType=false with
   * isUpdateTypes=true throws IllegalArgumentException and leaves both flags unchanged.
   */
  void setSystemType(boolean isSystemType, boolean isUpdateTypes) {
    Preconditions.checkArgument(
        isSystemType || !isUpdateTypes, "Cannot update non-system types");
    this.isSystemType = isSystemType;
    this.isUpdateTypes = isUpdateTypes;
  }

  boolean isDteEnabledForDatatype() {
    return dteEnabledForDatatype;
  }

  boolean isUpdateExistingTypes() {
    return isUpdateTypes;
  }

  /**
   * Returns the live set, so callers add ids to it directly.
   */
  Set<Long> getAdditionalDtModelIdsToLoadInRegistry() {
    return additionalDtModelIdsToLoadInRegistry;
  }

  void setPopulateRegistry(boolean populateRegistry) {
    this.populateRegistry = populateRegistry;
  }

  boolean isPopulateRegistry() {
    return populateRegistry;
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE)
        .toString();
  }

  /**
   * Returns a snapshot. Later additions do not show up in it, and callers cannot change the cache
   * through it.
   */
  ImmutableMap<QName, Long> getCachedLockedDatatypeIds() {
    return ImmutableMap.copyOf(cachedLockedDatatypeIds);
  }

  void addCachedLockedDatatypeId(QName qname, Long lockedDatatypeId) {
    cachedLockedDatatypeIds.put(qname, lockedDatatypeId);
  }

  void addCachedLockedDatatypeIds(Map<QName, Long> lockedDatatypeIds) {
    cachedLockedDatatypeIds.putAll(lockedDatatypeIds);
  }

  ImmutableSet<QName> getUnchangingDtsWithIdenticalStructure() {
    return ImmutableSet.copyOf(unchangingDtsWithIdenticalStructure);
  }

  /**
   * Throws for an anonymous QName instead of ignoring it, so a caller passing one fails straight
   * away.
   */
  void addUnchangingDtWithIdenticalStructure(QName qname) {
    /*
     *  Anonymous Types are not top level types. They should never be considered to have the same structure.
     */
    if (DatatypeUtils.isAnonymous(qname)) {
      throw new IllegalArgumentException("Anonymous types should never be considered to have same structure");
    }

    unchangingDtsWithIdenticalStructure.add(qname);
  }

  /**
   * Stops at the first anonymous datatype. Any datatypes added before it stay recorded.
   */
  void addUnchangingDtsWithIdenticalStructure(Set<Datatype> dts) {
    for(Datatype dt : dts) {
      addUnchangingDtWithIdenticalStructure(dt.getQualifiedName());
    }
  }

  /**
   * The copy is shallow: the map is immutable, but the Set values are still the live, mutable
   * sets.
   */
  ImmutableMap<QName, Set<Long>> getBaseQNameToAllTypeIdsCreated() {
    return ImmutableMap.copyOf(baseQNameToAllTypeIdsCreated);
  }

  boolean getShouldLockDatatypes() {
    return shouldLockDatatypes;
  }

  boolean getSkipLockedDesignObjects() {
    return skipLockedDesignObjects;
  }
}
