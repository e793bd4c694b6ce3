/*
 * Converts Eclipse XSD type definitions into Datatype objects and stores them through the type
 * service held by a shared Context. The entry points getTypeId and getElementType reach
 * getDatatype, which first tries a structurally identical stored type, then the types already
 * converted in this run, then a stored type with the same qualified name, and only then builds a
 * new one through createOrUpdate. Building dispatches to the simple conversions (atomic, union,
 * XSD list) or to the record conversion, which walks particles, model groups and attribute groups
 * recursively and calls back into getDatatype for every referenced type. The Context caches shared
 * by all these methods are what stop repeated work and endless recursion on cyclic schemas. The
 * static finishImport runs after conversion and hands the created, pre-existing and updated type
 * ids to the type service.
 */
package com.torneno.type.config.xsd;

import com.torneno.suiteapi.common.ValidationCode;
import com.torneno.suiteapi.common.ValidationItem;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.config.xsd.exceptions.InvalidXsdException;
import com.torneno.suiteapi.type.config.xsd.exceptions.UnsupportedXsdException;
import com.torneno.suiteapi.type.exceptions.ImportException;
import com.torneno.suiteapi.type.exceptions.InvalidNamespaceException;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.type.util.Datatypes;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;
import org.custommonkey.xmlunit.Diff;
import org.eclipse.emf.common.util.EList;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeGroupContent;
import org.eclipse.xsd.XSDAttributeGroupDefinition;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDAttributeUseCategory;
import org.eclipse.xsd.XSDComplexTypeContent;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDConstrainingFacet;
import org.eclipse.xsd.XSDContentTypeCategory;
import org.eclipse.xsd.XSDDerivationMethod;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDEnumerationFacet;
import org.eclipse.xsd.XSDFeature;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTerm;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.XSDVariety;
import org.eclipse.xsd.util.XSDConstants;
import org.w3c.dom.Element;

/**
 * All state lives in the Context passed to the constructor, so several converters built on the
 * same Context share caches, created-type records and diagnostics.
 */
final class XsdConverter {
  private final static Logger   LOG                                 = Logger.getLogger(XsdConverter.class);
  /**
   * Feature switches read during conversion; when one is false the matching XSD construct is
   * rejected or ignored unless metadata or a system-type context makes an exception. The fields
   * without final can be changed by other code in this package.
   */
  static boolean                CHOICE_GROUPS_ALLOWED               = false;
  final static boolean          DEFAULT_VALUES_ALLOWED              = false;
  final static boolean          ENUMERATIONS_ALLOWED                = false;
  final static boolean          SUBSTITUTION_GROUPS_ALLOWED         = false;
  static boolean                UNIONS_ALLOWED                      = false;
  static boolean                ANY_ATTRIBUTE_ALLOWED               = false;
  final static boolean          MIXED_CONTENT_ALLOWED               = false;

  /**
   * Length limit passed to XsdUtils.extractDescription when building descriptions for simple and
   * complex types.
   */
  private static final int     MAX_DESCRIPTION_LENGTH              = 1000;
  private static final int     ANY_ELEMENT_PREFIX_LENGTH           = "@any".length();
  /**
   * An attribute wildcard becomes a single feature of this type instead of one feature per
   * possible attribute.
   */
  private static final Long    ANY_ATTRIBUTE_TYPE_ID               = AppianTypeLong.DICTIONARY;
  /**
   * Prepended to substitution group member names to form union keys, e.g. member element "car"
   * gets key "$car".
   */
  static final String          SUBSTITUTION_GROUP_PREFIX           = "$";
  static final String          AUTO_GENERATED_ITEM_TYPE_DESCRIPTION = "Auto-generated item type for XSD list type";
  /**
   * Foundation types for which convertAtom keeps the foundation as typeof; any other foundation
   * gives a null typeof.
   */
  private static final Long[] TYPES_SUPPORTING_ARITHMETIC          = new Long[] {AppianTypeLong.BOOLEAN,
                                                                  AppianTypeLong.INTEGER, AppianTypeLong.DOUBLE,
                                                                  AppianTypeLong.STRING, AppianTypeLong.DATE,
                                                                  AppianTypeLong.TIME, AppianTypeLong.TIMESTAMP};
  /**
   * Name of the enumeration property built by constructEnumValuesTypeProperty.
   */
  private static final String TYPE_PROPERTY_ENUM_VALUES = "values";
  /**
   * Type property attached to every list type built by createOrUpdateXsdList, marking it as coming
   * from an XSD list rather than from a repeated element.
   */
  private static final List<NamedTypedValue> IS_XSD_LIST_TYPE_PROPERTIES =
      Collections.singletonList(new NamedTypedValue("isXsdList", AppianTypeLong.BOOLEAN,
          DatatypeConstants.BOOLEAN_TRUE_VALUE));

  /**
   * Shared with the three helpers below, which are all built from this same instance so they read
   * and write the same caches.
   */
  private final Context         context;
  private final XsdValidator    validator;
  private final XsdMetadataExtractor metadataExtractor;
  private final DatatypeCreator creator;

  /**
   * Fails fast with NullPointerException on a null context.
   */
  XsdConverter(Context context) {
    this.context = Preconditions.checkNotNull(context);
    validator = new XsdValidator(context);
    metadataExtractor = new XsdMetadataExtractor(context);
    creator = new DatatypeCreator(context);
  }

  /**
   * Public id lookup; calling it may create or update types as a side effect.
   */
  Long getTypeId(XSDTypeDefinition typeDef) throws ImportException, InvalidTypeException, InvalidNamespaceException {
    return getDatatype(typeDef).getId();
  }

  /**
   * Resolves a ref to the declaration it points at before reading its type, so an element or
   * attribute ref converts the referenced global declaration's type.
   */
  private Datatype getDatatype(XSDFeature feature) throws InvalidTypeException, ImportException, InvalidNamespaceException {
    feature = feature.getResolvedFeature();
    validator.validateComponentResolved(feature);
    return getDatatype(feature.getType());
  }

  private Datatype getDatatype(XSDTypeDefinition typeDef) throws ImportException, InvalidTypeException, InvalidNamespaceException {
    // Qualified name the type has inside the type system; it keys the identical-structure set, the
    // pre-existing cache and the locked-id cache used below.
    QName importingQName = XsdUtils.getTypeQNameWithinAE(typeDef);
    // QNames whose stored type is structurally identical and must stay unchanged are served
    // straight from storage: first the per-run pre-existing cache, then the type service, after
    // which the type is cached as pre-existing and logged as identical so the next call hits the
    // cache.
    if(context.getUnchangingDtsWithIdenticalStructure().contains(importingQName)){
      Datatype preExistingDt = context.getPreExistingType(importingQName);
      if(preExistingDt != null){
        return preExistingDt;
      }
      preExistingDt = context.getTypeService().getTypeByQualifiedName(importingQName);
      context.addPreExistingType(preExistingDt);
      logIdenticalPreExistingType(preExistingDt);
      return preExistingDt;
    }

    // If it's already been converted once just return the same datatype (this also avoids potential problems with circular
    // references for certain XSD structures)
    Datatype datatype = context.getDatatype(typeDef);
    // A hit here is also what returns a record shell still under construction, since
    // createOrUpdateComplexType caches it before converting its children.
    if (datatype != null){
      return datatype;
    }

    // Second context lookup; a hit is returned unchanged and the stored-type search below is
    // skipped.
    datatype = context.getNamedDatatype(typeDef);
    if (datatype != null){
      return datatype;
    }

    // Global types and anonymous types under global elements get a stable QName, so only they are
    // looked up among stored types.
    boolean isAnon = XsdUtils.isAnonymous(typeDef);
    boolean isAnonUnderGlobalElement = XsdUtils.isAnonymousUnderGlobalElement(typeDef);
    // If isAnon is true, but isAnonUnderGlobalElement is false, then skip the path of trying to find its datatype by QName
    // because the datatype corresponding to this anonymous type definition is guaranteed to not exist (because we just looked
    // for it by its name in the above context.getNamedDatatype(typeDef)). Consider that two differently-named elements may
    // have anonymous types that are structurally identical, and that is fine.
    if (!isAnon || isAnonUnderGlobalElement){
      // see if it already exists
      Datatype dt = getDatatypeByQName(typeDef);
      // Stays false unless the locked-datatype mode runs, in which case useExistingType goes on to
      // its identity check.
      boolean isNotImportingOrDependentType = false;
      if(context.isDteEnabledForDatatype()) {
        // A QName missing from the locked-id cache is neither being imported nor a dependent of
        // the import, so any stored type for it is reused as is.
        isNotImportingOrDependentType = !context.getCachedLockedDatatypeIds().containsKey(importingQName);
        if (dt == null && isNotImportingOrDependentType) {
          // in case there aren't any active versions of this type, check if any deactivated versions exist
          dt = context.getTypeService().getLastVersionOfDeactivatedTypeByQualifiedName(importingQName);
          // The latest deactivated version is reused and recorded as pre-existing, with none of
          // the update or compatibility handling below.
          if (dt != null) {
            context.addPreExistingType(dt);
            return dt;
          }
        }
      }

      // When useExistingType returns false (skip-if-identical is on and the stored type differs),
      // control falls through and a new type is built.
      if (dt != null && useExistingType(dt, typeDef, isNotImportingOrDependentType)) {
        String namespace = dt.getNamespace();
        Long existingTypeId = dt.getId();
        // Updates in place only when updating is requested, the definition was written in the
        // schema rather than synthesized, this run has not yet recorded the type as pre-existing,
        // and isUpdateSupported agrees.
        if (context.isUpdateExistingTypes() &&
            !XsdUtils.isSynthesized(typeDef) && context.getPreExistingType(dt.getQualifiedName()) == null &&
                isUpdateSupported(typeDef, dt)) {
          if (LOG.isInfoEnabled()) LOG.info("Updating type " + XsdUtils.getDisplayName(typeDef));
          // createOrUpdate returns the same Datatype object it was given, so the caller keeps the
          // stored type's id.
          return createOrUpdate(typeDef, dt);
        }
        // The compatibility handling below runs only when addPreExistingType returns true.
        boolean isPreExistingType = context.addPreExistingType(dt);
        // Schema-for-schema types, types in the fixed types namespace on the next line, types
        // created in this run and the type being updated are exempt from the checks below.
        if (!XSDConstants.isSchemaForSchemaNamespace(namespace) &&
            !"http://www.appian.com/ae/types/2009".equals(namespace) &&
            !context.wasTypeCreated(existingTypeId) && !dt.equals(context.getDatatypeToUpdate()) &&
            isPreExistingType) {
          // Inside the IX context any such pre-existing type aborts the conversion; elsewhere only
          // explicit non-system definitions are compared and a difference at most warns.
          if (context.isIxContext()) {
            throw new InvalidXsdException(context.getDiagnostics(), ErrorCode.TYPE_INVALID_PARTIAL_XSD, dt.getQualifiedName().toString());
          }
          else if (!context.isSystemType() &&
              XsdUtils.isExplicitTypeDefinition(typeDef)) {
            checkCompatibleTypeDefinition(dt, typeDef);
          }
        }
        // Record the existing type being updated as the datatype of this type definition
        if (dt.equals(context.getDatatypeToUpdate())) {
          // Caching the mapping makes later lookups of this definition return the type being
          // updated directly from the context.
          context.putDatatype(typeDef, dt);
        }
        return dt;
      }
    }

    // Nothing reusable was found, so the definition must be resolved before a new type is built
    // from it.
    String typeDisplayName = XsdUtils.getDisplayName(typeDef);
    XsdValidator.validateComponentResolved(typeDef, "type", typeDisplayName, this.context.getDiagnostics());
    if (LOG.isDebugEnabled()) LOG.debug("Converting type " + typeDisplayName);
    return createOrUpdate(typeDef, null);
  }

  /**
   * Metadata is stored first because convertUnion, constructSimpleTypeBean,
   * createOrUpdateComplexType and convertModelGroup read it back from the context. With an
   * existing type both ternaries return that existing Datatype object whatever the conversion
   * returns; with none, the newly built type is returned.
   */
  private Datatype createOrUpdate(XSDTypeDefinition typeDef, Datatype existingType) throws InvalidNamespaceException, ImportException {
    context.putMetadata(typeDef, metadataExtractor.getXsdMetadata(typeDef));

    if (typeDef instanceof XSDComplexTypeDefinition) {
      return existingType == null ? createOrUpdateComplexType((XSDComplexTypeDefinition) typeDef, null)
          : createOrUpdateComplexType((XSDComplexTypeDefinition) typeDef, existingType) == null ? existingType
              : existingType;
    }
    else {
      return existingType == null ? createOrUpdateSimpleType((XSDSimpleTypeDefinition) typeDef, null)
          : createOrUpdateSimpleType((XSDSimpleTypeDefinition) typeDef, existingType) == null ? existingType
              : existingType;
    }
  }

  /**
   * Stored types take precedence; the pre-existing cache is consulted only when the type service
   * has nothing under the QName. Returns null when neither has it.
   */
  private Datatype getDatatypeByQName(XSDTypeDefinition typeDef) {
    QName qName = XsdUtils.getTypeQNameWithinAE(typeDef);
    Datatype datatype = context.getTypeService().getTypeByQualifiedName(qName);
    if (datatype == null) {
      datatype = context.getPreExistingType(qName);
    }
    return datatype;
  }

  /**
   * Decides whether a stored type may be overwritten from typeDef. Schema-for-schema definitions
   * and ids below 500 return false with no message; a type without flag 8 throws; visible types
   * return false with an info item; a list type may only be updated from an XSD list definition.
   * Last, every directly referenced type must satisfy the naming constraint, and failure there
   * adds a warning.
   */
  private boolean isUpdateSupported(XSDTypeDefinition typeDef, Datatype dt) {
    if (XSDConstants.isSchemaForSchemaNamespace(typeDef.getTargetNamespace())) {
      return false;
    }
    // Types with ids below 500 are never updated
    if (dt.getId() < 500L) {
      return false;
    }

    if (!dt.hasFlag(8)) {
      throw new IllegalStateException("Attempted to update non-system type: " + dt.getQualifiedName());
    }
    if (!dt.isHidden()) {
      // visible types are not updated
      context.info(new ValidationItem(ValidationCode.XSD_UPDATE_VISIBLE_TYPE, dt.getQualifiedName()));
      return false;
    }
    if (dt.isListType()){
      if (!(typeDef instanceof XSDSimpleTypeDefinition)){
        context.warn(new ValidationItem(ValidationCode.XSD_UPDATE_LIST_TO_NON_LIST, dt.getQualifiedName()));
        return false;
      }
      XSDSimpleTypeDefinition simpleTypeDef = (XSDSimpleTypeDefinition) typeDef;
      if (!XSDVariety.LIST_LITERAL.equals(simpleTypeDef.getVariety())){
        context.warn(new ValidationItem(ValidationCode.XSD_UPDATE_LIST_TO_NON_LIST, dt.getQualifiedName()));
        return false;
      }
    }
    // We only permit updating named types or anonymous types that will be assigned the same name
    boolean updateSupported = directRefsSatisfyUpdateNamingConstraint(dt, Sets.<Long>newHashSet());

    // We need to check the item type too, if there is one
    if (updateSupported && Datatypes.isXsdList(dt)){
      // The item type of an XSD list is checked with the list's own id already ignored, so the
      // list is not checked again when met among the item's references.
      Datatype dtItem = context.getTypeService().getType(dt.getTypeof());
      updateSupported = directRefsSatisfyUpdateNamingConstraint(dtItem, Sets.newHashSet(dt.getId()));
    }
    if (!updateSupported){
      context.warn(new ValidationItem(ValidationCode.XSD_UPDATE_ANONYMOUS_TYPE_REF, dt.getQualifiedName()));
    }
    return updateSupported;
  }

  /**
   * Returns false as soon as one referenced type outside typeIdsToIgnore fails the constraint. The
   * set is shared and grows through the recursion, so each type is checked at most once per call
   * tree and reference cycles end.
   */
  private boolean directRefsSatisfyUpdateNamingConstraint(Datatype dt, Set<Long> typeIdsToIgnore) {
    ExtendedTypeService ts = context.getTypeService();
    List<Datatype> referencedDts = ts.getDirectlyReferencedTypes(new Long[] {dt.getId()});
    for (Datatype referencedDt : referencedDts) {
      if (!typeIdsToIgnore.contains(referencedDt.getId()) && !satisfiesUpdateNamingConstraint(referencedDt, typeIdsToIgnore)) {
        return false;
      }
    }
    return true;
  }

  private boolean satisfiesUpdateNamingConstraint(Datatype dt, Set<Long> typeIdsToIgnore) {
    // Adding the id before any recursion is what stops the record branch below from looping on
    // cyclic references.
    typeIdsToIgnore.add(dt.getId());
    // A plain list is judged by its item type; an XSD list is judged as itself and passes if it is
    // named.
    if (dt.isListType() && !Datatypes.isXsdList(dt)){
      dt = context.getTypeService().getType(dt.getTypeof()); // check the item type instead
    }
    // Simplest case: not an anonymous type
    if (!Strings.isNullOrEmpty(dt.getNameWithinNamespace())) return true;
    if (dt.isAutoGeneratedType()){
      // item type names don't matter inside lists
      if (dt.isListType()) return true;

      // if the type has a bound type, then the naming constraint is fulfilled, because updating/recreating
      // the bound type also updates/recreates the type with that binding
      if (dt.getBoundType() != null) return true;

      // a derived anonymous record type must be checked together with the types it references,
      // since they form a hierarchy that must stay intact
      if (dt.isRecordType() && dt.getInstanceProperty("@nil") != null){
        return directRefsSatisfyUpdateNamingConstraint(dt, typeIdsToIgnore);
      }

      // we should never get anyone else
      throw new IllegalStateException("Unexpected anonymous auto-generated type: " + dt);
    }
    // is anonymous and doesn't satisfy previous criteria
    return false;
  }

  /**
   * A null diff means the comparison failed and getTypeDiff has already warned, so nothing more is
   * reported.
   */
  private void checkCompatibleTypeDefinition(Datatype existingType, XSDTypeDefinition typeDef) {
    QName qName = existingType.getQualifiedName();
    Diff diff = getTypeDiff(existingType, typeDef);
    if (diff == null) return;
    else if (diff.identical()) {
      logIdenticalPreExistingType(existingType);
    }
    else {
      if (LOG.isDebugEnabled()) LOG.debug(diff);
      // A differing pre-existing type is only warned about outside the locked-datatype mode; in
      // that mode the difference is logged at debug level only.
      if(!context.isDteEnabledForDatatype()) {
        context.warn(new ValidationItem(ValidationCode.XSD_IMPORT_PRE_EXISTING_TYPE, qName));
      }
    }
  }

  /**
   * Reports with the type's original QName. Outside web-service imports the identical-type info is
   * always recorded; during web-service imports only for types with flag 64.
   */
  private void logIdenticalPreExistingType(Datatype existingType) {
    QName qName = DatatypeUtils.getOriginalQName(existingType);
    if (!context.getForWebServices() || existingType.hasFlag(64)) {
      context.info(new ValidationItem(ValidationCode.XSD_IMPORT_PRE_EXISTING_TYPE_IDENTICAL, qName));
    }
  }

  /**
   * Returns false only when skip-if-identical is on, the stored type is not a system type, the
   * definition is explicit, and the comparison succeeded but found a difference.
   */
  private boolean useExistingType(Datatype existingType, XSDTypeDefinition typeDef, boolean isNotImportingType) {
    if(isNotImportingType) {
      return true;
    }
    if (context.isSkipTypeCreationIfIdenticalTypeExists() && !existingType.isSystemType()
        && XsdUtils.isExplicitTypeDefinition(typeDef)) {
      Diff diff = getTypeDiff(existingType, typeDef);
      return diff == null || diff.identical();
    }
    else {
      return true;
    }
  }

  /**
   * Any exception from the comparison becomes a warning carrying its cause and a null result,
   * which useExistingType treats as reuse and checkCompatibleTypeDefinition treats as nothing to
   * report.
   */
  private Diff getTypeDiff(Datatype existingType, XSDTypeDefinition typeDef) {
    QName qName = existingType.getQualifiedName();
    try {
      return getTypeDiff(existingType, typeDef, context);
    }
    catch (Exception e) {
      context.warn(new ValidationItem(ValidationCode.XSD_IMPORT_PRE_EXISTING_TYPE_ERROR, qName, e.getCause()));
      return null;
    }
  }

  /**
   * Compares using the context's visibility setting, type service and model repository provider.
   */
  static Diff getTypeDiff(Datatype existingType, XSDTypeDefinition typeDef, Context context) throws AppianException {
    return XsdUtils.getTypeDiff(existingType, typeDef, context.getVisible(), context.getTypeService(), context.getDatatypeModelRepositoryProvider());
  }

  static void finishImport(Context context) {
    // Preview runs and runs still importing leave the type service untouched.
    if (context.isPreviewMode() || context.getImporting()){
      // nothing to do in preview mode or while importing
      return;
    }
    Long[] newTypeIds = context.getAllTypeIdsCreated();
    Long[] preExistingTypeIds = context.getPreExistingTypeIds();
    Datatype[] updatedTypes = context.getUpdatedTypes();
    Long[] updatedTypeIds = Datatype.getIds(updatedTypes);
    Long[] typeIdsToMarkPermanent;
    // Duplicates collapse in the set when a type appears in more than one group, e.g. ids {10,11}
    // created, {3} pre-existing and {11} updated give {3,10,11} to mark permanent.
    if (!context.getTemporary()) {
      // mark all created, pre-existing and updated types as permanent
      Set<Long> s = Sets.newHashSet();
      Collections.addAll(s, newTypeIds);
      Collections.addAll(s, preExistingTypeIds);
      Collections.addAll(s, updatedTypeIds);
      typeIdsToMarkPermanent = s.toArray(new Long[s.size()]);
    } else {
      typeIdsToMarkPermanent = new Long[0];
    }
    try {
      ExtendedTypeService ts = context.getTypeService();
      // Receives the updated Datatype objects and the created ids separately from the permanent
      // ids, so a temporary import still finishes its created and updated types.
      ts.finishTypeImport(updatedTypes, newTypeIds, typeIdsToMarkPermanent);
    }
    catch (AppianException e) {
      // Callers see the checked failure as an unchecked exception.
      throw new AppianRuntimeException(e);
    }

  }

  /**
   * Gathers every id created for each structurally identical QName. Requires an entry in the
   * created-ids map for each such QName, since a missing entry gives null and addAll then throws
   * NullPointerException.
   */
  private static Long[] getTypeIdsWithIdenticalStructural(Context context){
      Set<Long> typeIdsWithIdenticalStructural = Sets.newHashSet();
      for(QName qname : context.getUnchangingDtsWithIdenticalStructure()){
        typeIdsWithIdenticalStructural.addAll(context.getBaseQNameToAllTypeIdsCreated().get(qname));
      }
      return typeIdsWithIdenticalStructural.toArray(new Long[0]);
  }

  /**
   * Input order and duplicates are lost because both sides pass through hash sets; e.g. ids
   * {5,7,9} with 7 created for an identical-structure QName gives {5,9} in no set order.
   */
  public static Long[] filterOutSameStructureTypeIds(Long[] ids, Context context){
    Set<Long> idsOfSameStructureTypes = Sets.newHashSet(getTypeIdsWithIdenticalStructural(context));
    return Sets.difference(Sets.newHashSet(ids), idsOfSameStructureTypes).toArray(new Long[0]);
  }

  /**
   * Warns about ignored facets, then picks the conversion by variety; anything neither atomic nor
   * union is handled as a list. The result is cached in the context under the definition.
   */
  private Datatype createOrUpdateSimpleType(XSDSimpleTypeDefinition type, Datatype dtExisting) throws InvalidTypeException, ImportException, InvalidNamespaceException {
    addIgnoredFacetsWarnings(type);
    XSDVariety variety = type.getVariety();
    Datatype dt;
    if (variety.equals(XSDVariety.ATOMIC_LITERAL)) {
      dt = convertAtom(CreateOrUpdate.YES, type, dtExisting);
    }
    else if (variety.equals(XSDVariety.UNION_LITERAL)) {
      dt = convertUnion(CreateOrUpdate.YES, type, dtExisting);
    }
    else {
      dt = createOrUpdateXsdList(type, dtExisting);
    }

    // Caching here lets later getDatatype calls for this definition return the result without
    // another conversion.
    context.putDatatype(type, dt);
    return dt;
  }

  private Datatype convertUnion(CreateOrUpdate createOrUpdate, XSDSimpleTypeDefinition type, Datatype dtExisting) throws ImportException, InvalidTypeException, InvalidNamespaceException {

    Metadata metadata = context.getXsdMetadata(type).getMetadata();

    // Unions are rejected unless the switch is on or the metadata marks this definition as a union
    // type.
    if (!UNIONS_ALLOWED && !metadata.isUnionType()) {
      throw new UnsupportedXsdException(context.getDiagnostics(), ErrorCode.XSD_UNSUPPORTED_UNION);
    }

    // Member types are converted first through getTypeId, so their ids exist before the union's
    // properties are built from them.
    @SuppressWarnings("unchecked")
    EList<XSDSimpleTypeDefinition> memberTypeDefs = type.getMemberTypeDefinitions();
    List<NamedTypedValue> typeProps = constructUnionTypeProperties(memberTypeDefs);
    return constructSimpleTypeBean(createOrUpdate, type, AppianTypeLong.UNION, DatatypeConstants.UNION_TYPE_OF, typeProps, dtExisting);
  }

  /**
   * Converts the base type first so its id exists, and always takes that id as base and the
   * foundation-based typeof. Enumeration facets only add an ignored-facet warning, and the type
   * property list stays empty in both branches.
   */
  private Datatype convertAtom(CreateOrUpdate createOrUpdate, XSDSimpleTypeDefinition type, Datatype dtExisting) throws ImportException, InvalidTypeException, InvalidNamespaceException {
    List<NamedTypedValue> typeProps = Lists.newArrayList();
    Long baseTypeId;
    Long typeOf;
    XSDTypeDefinition baseDef = type.getBaseType();
    Datatype dtBase = getDatatype(baseDef);
    @SuppressWarnings("unchecked")
    EList<XSDEnumerationFacet> enumFacets = type.getEnumerationFacets();
    if (enumFacets.isEmpty()) {
      baseTypeId = dtBase.getId();
      typeOf = getTypeOfForAtom(dtBase.getFoundation());
    }
    else {
      String[] params = {"enumeration", XsdUtils.getDisplayName(type)};
      context.warn(new ValidationItem(ValidationCode.XSD_IGNORE_FACET, params));
      baseTypeId = dtBase.getId();
      typeOf = getTypeOfForAtom(dtBase.getFoundation());
    }

    return constructSimpleTypeBean(createOrUpdate, type, baseTypeId, typeOf, typeProps, dtExisting);
  }

  /**
   * E.g. a restriction whose foundation is STRING keeps STRING as typeof; a foundation outside the
   * array gives null.
   */
  private Long getTypeOfForAtom(Long foundationTypeId) {
    if (ArrayUtils.contains(TYPES_SUPPORTING_ARITHMETIC, foundationTypeId)) {
      return foundationTypeId;
    }
    return null;
  }

  /**
   * Builds a hidden scalar item type and then the list type over it. A list of lists is rejected.
   * The item gets the list's name and a QName of the list's local part plus "?scalar", e.g.
   * "Codes" gives "Codes?scalar"; an empty local part leaves the item's local part empty.
   */
  private Datatype createOrUpdateXsdList(XSDSimpleTypeDefinition listType, Datatype dtExisting) throws ImportException, InvalidTypeException, InvalidNamespaceException {
    XSDSimpleTypeDefinition itemType = listType.getItemTypeDefinition();
    XSDVariety variety = itemType.getVariety();
    if (XSDVariety.LIST_LITERAL.equals(variety)) {
      throw new InvalidXsdException(context.getDiagnostics(), ErrorCode.XSD_INVALID_CONSTRAINT);
    }
    String name = XsdUtils.getTypeNameWithinAE(listType);
    String namespace = listType.getTargetNamespace();
    String listTypeLocalPart = XsdUtils.getTypeQNameLocalPartWithinAE(listType);
    String localPart = listTypeLocalPart.length() == 0 ? "" : listTypeLocalPart + "?scalar";
    QName qName = new QName(namespace, localPart);

    // A stored item type is looked up only when updating an existing list and the item QName has a
    // local part.
    Datatype dtItemExisting = dtExisting == null ? null : localPart.length() == 0 ? null : context.getTypeService().getTypeByQualifiedName(qName);
    Datatype dtItem;

    // An anonymous item is converted in memory only (NO), since its name and QName are replaced
    // below before it is stored.
    if (XsdUtils.isAnonymous(itemType)) {
      if (variety.equals(XSDVariety.ATOMIC_LITERAL)) {
        dtItem = convertAtom(CreateOrUpdate.NO, itemType, dtItemExisting);
      }
      else {
        dtItem = convertUnion(CreateOrUpdate.NO, itemType, dtItemExisting);
      }
    }
    else {
      // If it's not anonymous, we need to create a new item type. Using the same base type and typeof as the original
      // but with a different name and qualified name.
      Datatype dtItemOriginal = getDatatype(itemType);
      Long baseTypeId = dtItemOriginal.getId();
      Long typeOf = getTypeOfForAtom(dtItemOriginal.getFoundation());
      dtItem = constructInMemoryDatatype(CreateOrUpdate.NO, dtItemExisting, qName, name, null, baseTypeId, typeOf);
    }
    dtItem.setName(name);
    dtItem.setQualifiedName(qName);
    dtItem.setDescription(AUTO_GENERATED_ITEM_TYPE_DESCRIPTION);
    DatatypeUtils.addAutoGeneratedTypeProperty(dtItem);
    // Cleared here because the owning list's id exists only after the list is built below.
    dtItem.setList(null);

    // Under a locked QName the cached id is reused instead of storing the item again.
    if(!context.getCachedLockedDatatypeIds().containsKey(dtItem.getQualifiedName())){
      dtItem = creator.createOrUpdate(dtItem, dtItemExisting);
    } else {
      dtItem.setId(context.getCachedLockedDatatypeIds().get(qName));
    }
    context.addXsdListScalarTypeCreated(dtItem, itemType);
    // The list's typeof is the item's id, so the item must have been stored before this call.
    Datatype dtList = constructSimpleTypeBean(CreateOrUpdate.YES, listType, AppianTypeLong.LIST, dtItem.getId(), IS_XSD_LIST_TYPE_PROPERTIES, dtExisting);
    // Links the item back to its list; only a newly created item is stored a second time to
    // persist that link.
    dtItem.setList(dtList.getId());
    if (dtItemExisting == null) {
      // newly created scalar item type must have its owning list type ID set
      creator.updateType(dtItem);
    }
    return dtList;
  }

  /**
   * Builds the Datatype (storing it during construction when createOrUpdate is YES), copies
   * metadata-driven properties, then sets the type properties. The final updateType runs only for
   * YES with no existing type, persisting what was set after the first store.
   */
  private Datatype constructSimpleTypeBean(final CreateOrUpdate createOrUpdate, XSDSimpleTypeDefinition type, Long baseTypeId, Long typeOf, List<NamedTypedValue> tp, Datatype dtExisting) throws InvalidNamespaceException, ImportException {
    String name = XsdUtils.getTypeNameWithinAE(type);
    QName qName = XsdUtils.getTypeQNameWithinAE(type);
    String dscr = XsdUtils.extractDescription(type, MAX_DESCRIPTION_LENGTH);
    Datatype dt = constructInMemoryDatatype(createOrUpdate, dtExisting, qName, name, dscr, baseTypeId, typeOf);
    XsdMetadata xsdMetadata = context.getXsdMetadata(type);
    if(xsdMetadata != null) {
      creator.setDatatypePropertiesFromXsdMetadata(dt, xsdMetadata);
    }

    dt.setTypeProperties(tp.toArray(new NamedTypedValue[tp.size()]));
    if(createOrUpdate == CreateOrUpdate.YES && dtExisting == null) {
      creator.updateType(dt);
    }
    return dt;
  }

  private Datatype createOrUpdateComplexType(XSDComplexTypeDefinition type, Datatype dtExisting) throws ImportException, InvalidTypeException, InvalidNamespaceException {
    // Mixed content is rejected while its switch is false.
    XSDContentTypeCategory category = type.getContentTypeCategory();
    if (category.equals(XSDContentTypeCategory.MIXED_LITERAL) && !MIXED_CONTENT_ALLOWED) {
      throw new UnsupportedXsdException(context.getDiagnostics(), ErrorCode.XSD_UNSUPPORTED_MIXED_CONTENT);
    }

    ExtendedTypeService ts = context.getTypeService();
    QName qName = XsdUtils.getTypeQNameWithinAE(type);
    String name = XsdUtils.getTypeNameWithinAE(type);
    String description = XsdUtils.extractDescription(type, MAX_DESCRIPTION_LENGTH);

    // The record shell is stored and cached before any child is converted, so a child that refers
    // back to this type, directly or through a cycle, gets the shell from the context instead of
    // recursing forever.
    Datatype dt = constructInMemoryDatatype(CreateOrUpdate.YES, dtExisting, qName, name, description,
        AppianTypeLong.RECORD, null);
    context.putDatatype(type, dt);

    Datatype dtBase = getRecordBaseDatatype(type);
    LinkedHashMap<QName, XsdFeature.ElementFeature> elements = Maps.newLinkedHashMap();
    boolean isSimpleContent = false;
    // Simple content becomes one element named value in the internal namespace holding the simple
    // type; deriving simple content by restriction is rejected.
    if (category.equals(XSDContentTypeCategory.SIMPLE_LITERAL)) {
      XSDDerivationMethod dm = type.getDerivationMethod();
      if (XSDDerivationMethod.RESTRICTION_LITERAL.equals(dm)) {
        throw new UnsupportedXsdException(context.getDiagnostics(), ErrorCode.XSD_UNSUPPORTED_SIMPLE_CONTENT_RESTRICTION);
      }
      isSimpleContent = true;
      // A simple-content type extending a non-record base, such as a plain simple type, gets the
      // generic record as its base.
      if (!dtBase.isRecordType()) {
        dtBase = ts.getType(AppianTypeLong.RECORD);
      }
      XSDSimpleTypeDefinition simpleType = (XSDSimpleTypeDefinition) type.getContent();
      Long simpleTypeId = getTypeId(simpleType);
      Object defaultValue = getDefaultValue(dtBase);
      XsdFeature.ElementFeature value = new XsdFeature.ElementFeature("http://www.appian.com/ae/types/internal", "value", simpleTypeId, defaultValue, false);
      elements.put(value.getQName(), value);
    }

    // The base is set only after getRecordBaseDatatype, because converting the base may itself
    // recurse into getDatatype.
    dt.setBase(dtBase.getId());

    LinkedHashMap<QName, XsdFeature.AttributeFeature> attr = Maps.newLinkedHashMap();
    // Elements keep insertion order (inherited first, then the type's own), and the creator
    // receives the maps in that order.
    getElementsAndAttributes(type, elements, attr);

    // Names are checked separately among elements and among attributes, so an element and an
    // attribute may share a name.
    ensureFeatureNamesUnique(elements.values(), type);
    ensureFeatureNamesUnique(attr.values(), type);

    // The legacy union case stores elements and attributes through its own creator method instead
    // of record properties.
    boolean isLegacyWsUnionFault = context.getXsdMetadata(type).getMetadata().isUnionType();
    if (isLegacyWsUnionFault) {
      creator.setTypePropertiesForLegacyWsUnionFault(dt, elements, attr);
    }
    else {
      creator.setRecordProperties(dt, dtExisting, elements, attr, isSimpleContent);
    }

    creator.setDatatypePropertiesFromXsdMetadata(dt, context.getXsdMetadata(type));

    // Only a new type is stored again here; an existing type is returned without this second
    // store.
    if (dtExisting == null) {
      creator.updateType(dt);
    }
    return dt;
  }

  /**
   * When the QName has a cached locked id, that stored type is overwritten in place (base, typeof,
   * name, description), stored and read back, and passing an existing type then throws. Otherwise
   * a fresh Datatype is built and, for YES, stored through creator.createOrUpdate with dtExisting.
   */
  private Datatype constructInMemoryDatatype(final CreateOrUpdate createOrUpdate, Datatype dtExisting, QName qName, String name, String description, Long baseTypeId, Long typeOf)
      throws InvalidNamespaceException, ImportException {

    Datatype cachedLockedDatatype = null;
    Long lockedDatatypeId = context.getCachedLockedDatatypeIds().get(qName);
    if(lockedDatatypeId != null) {
      cachedLockedDatatype = context.getTypeService().getType(lockedDatatypeId);
    }

    if (cachedLockedDatatype == null) {
      Datatype dt = DatatypeCreator.constructDatatype(name, qName, baseTypeId, typeOf, description);
      if (createOrUpdate == CreateOrUpdate.YES) {
        dt = creator.createOrUpdate(dt, dtExisting);
      }
      return dt;
    } else {
      // reuse the cached locked datatype and update it in place
      Datatype dt = cachedLockedDatatype;
      dt.setBase(baseTypeId);
      dt.setTypeof(typeOf);
      dt.setName(name);
      dt.setDescription(description);
      if (dtExisting != null) {
        throw new RuntimeException("Existing data type is not null: " + dtExisting);
      }
      creator.updateType(dt);
      return context.getTypeService().getType(dt.getId());
    }
  }

  /**
   * YES stores the type while it is built; NO leaves it in memory for the caller to finish, as
   * createOrUpdateXsdList does with item types.
   */
  private enum CreateOrUpdate {YES, NO}

  /**
   * Walks attribute uses and groups in declaration order, recursing into referenced groups. Keys
   * are namespace-qualified names, so a later use replaces an earlier or inherited one, and a
   * prohibited use removes an inherited attribute, e.g. a restriction marking a base attribute
   * prohibited drops it.
   */
  private void convertAttributes(EList<XSDAttributeGroupContent> attrDefs, XSDComplexTypeDefinition typeDef, LinkedHashMap<QName, XsdFeature.AttributeFeature> attributes) throws InvalidTypeException, ImportException, InvalidNamespaceException {
    for (Iterator<XSDAttributeGroupContent> it = attrDefs.iterator(); it.hasNext();) {
      XSDAttributeGroupContent agc = it.next();
      if (agc instanceof XSDAttributeUse) {
        XSDAttributeUse attrUse = (XSDAttributeUse) agc;
        XSDAttributeDeclaration attr = attrUse.getContent();
        attr = attr.getResolvedAttributeDeclaration();  // need to call this for attr that is an attributeGroupContent
        String name = attr.getName();
        String namespace = attr.getTargetNamespace();
        QName qName = new QName(namespace, name);
        if (attrUse.getUse().equals(XSDAttributeUseCategory.PROHIBITED_LITERAL)) {
          attributes.remove(qName);
          continue;
        }
        LOG.debug("Converting attribute '" + name + "'");
        Long typeId = getDatatype(attr).getId();
        Object dv = getDefaultValue(attrUse, typeDef, typeId);
        XsdFeature.AttributeFeature f = new XsdFeature.AttributeFeature(namespace, name, typeId, dv);
        attributes.put(qName, f);
      } else {  // XSDAttributeGroupDefinition
        XSDAttributeGroupDefinition agd = (XSDAttributeGroupDefinition) agc;
        agd = agd.getResolvedAttributeGroupDefinition();
        convertAttributes(agd.getContents(), typeDef, attributes);
      }
    }
  }

  /**
   * Flattens a sequence, all or choice group into element features. A choice with more than one
   * particle is rejected unless the switch, the legacy union metadata or a system-type context
   * allows it; a choice inside another choice is always rejected.
   */
  private List<XsdFeature.ElementFeature> convertModelGroup(XSDModelGroup modelGroup, XSDComplexTypeDefinition typeDef, boolean isMultipleParticle, boolean insideChoiceGroup) throws ImportException, InvalidTypeException, InvalidNamespaceException {
    EList<XSDParticle> contents = modelGroup.getContents();
    boolean isChoiceGroup = XSDCompositor.CHOICE_LITERAL.equals(modelGroup.getCompositor());

    boolean isLegacyWsUnionFault = context.getXsdMetadata(typeDef).getMetadata().isUnionType();

    if (!CHOICE_GROUPS_ALLOWED && !isLegacyWsUnionFault && isChoiceGroup && contents.size() > 1 && !context.isSystemType()) {
      throw new UnsupportedXsdException(context.getDiagnostics(), ErrorCode.XSD_UNSUPPORTED_CHOICE);
    }

    // Choice groups nested inside other choice groups are not supported
    if (isChoiceGroup && insideChoiceGroup) {
      throw new UnsupportedXsdException(context.getDiagnostics(), ErrorCode.XSD_UNSUPPORTED_NESTED_CHOICE);
    }
    List<XsdFeature.ElementFeature> elements = Lists.newArrayList();
    for (Iterator<XSDParticle> it = contents.iterator(); it.hasNext();) {
      XSDParticle particle = (XSDParticle) it.next();
      // The choice flag is passed down so a choice anywhere deeper inside this one is caught.
      elements.addAll(convertParticle(particle, typeDef, isChoiceGroup | insideChoiceGroup));
    }
    // A choice yielding more than one element collapses into one union-typed feature; a
    // single-element choice just returns that element.
    if (isChoiceGroup && elements.size() > 1 && !isLegacyWsUnionFault) {
      XsdFeature.ElementFeature feature = createXsdChoiceGroup(elements, typeDef.getTargetNamespace(), isMultipleParticle);
      return Collections.singletonList(feature);
    }
    else {
      return elements;
    }
  }

  /**
   * Builds a union type whose members are the choice's element types keyed by element name, plus
   * parallel lists of nillability and namespaces and a choice-group marker. The feature name joins
   * element names with "|", e.g. elements a and b give "a|b".
   */
  private XsdFeature.ElementFeature createXsdChoiceGroup(List<XsdFeature.ElementFeature> elements, String targetNamespace, boolean isMultipleParticle) throws InvalidTypeException, InvalidNamespaceException, UnsupportedXsdException {
    ExtendedTypeService ts = context.getTypeService();
    Long[] typeIds = new Long[elements.size()];
    String[] keys = new String[elements.size()];
    Long[] isNillable = new Long[elements.size()];
    String[] elementNames = new String[elements.size()];
    String[] namespaces = new String[elements.size()];

    // Only gather unique types for the union type description; a type appearing twice is rejected.
    Map<Long, String> elementTypesToNameMap = new LinkedHashMap<Long, String>();

    for (int i = 0; i < elements.size(); i++) {
      XsdFeature.ElementFeature element = elements.get(i);
      Long typeId = element.getType();
      QName qName = Datatypes.getDatatypeExternalQName(ts.getType(typeId));
      // A repeated member type makes put return the earlier name, and the choice is rejected with
      // that type's QName.
      if (elementTypesToNameMap.put(typeId, String.valueOf(qName)) != null) {
        throw new UnsupportedXsdException(context.getDiagnostics(), ErrorCode.XSD_UNSUPPORTED_CHOICE_DUPLICATE_TYPE, new String[] {String
            .valueOf(qName)});
      }
      typeIds[i] = typeId;
      keys[i] = element.getName();
      boolean nillable = element.isNillable();
      isNillable[i] = DatatypeConstants.booleanToLong(nillable);
      elementNames[i] = element.getName();
      namespaces[i] = element.getNamespace();
    }
    List<NamedTypedValue> typeProperties = new ArrayList<NamedTypedValue>(Arrays.asList(DatatypeUtils.constructUnionTypeProperties(typeIds,
            keys)));
    typeProperties.add(new NamedTypedValue("isNillable", AppianTypeLong.LIST_OF_BOOLEAN, isNillable));
    typeProperties.add(new NamedTypedValue("namespaces", AppianTypeLong.LIST_OF_STRING, namespaces));
    typeProperties.add(new NamedTypedValue("isXsdChoiceGroup", AppianTypeLong.BOOLEAN, 1L));
    String choiceUnionName = Joiner.on("|").join(elementNames);
    // The union has an empty name and empty local part; its description lists each distinct member
    // type, e.g. "Union of {ns}A, {ns}B".
    Datatype unionDt = DatatypeCreator.constructDatatype("", new QName(targetNamespace, ""), AppianTypeLong.UNION,
        AppianTypeLong.VARIANT, "Union of " + Joiner.on(", ").join(elementTypesToNameMap.values()));
    unionDt.setTypeProperties(typeProperties.toArray(new NamedTypedValue[typeProperties.size()]));
    unionDt = creator.createType(unionDt);
    // A repeated choice uses the list type of the union rather than the union itself.
    if (isMultipleParticle) {
      unionDt = ts.getType(unionDt.getList());
    }
    // The choice feature keeps its member elements so name checks and the creator can still see
    // them.
    XsdFeature.ElementFeature choiceGroup = new XsdFeature.ElementFeature("", choiceUnionName, unionDt.getId(), getDefaultValue(unionDt), false);
    choiceGroup.setChoiceGroupElements(elements);
    return choiceGroup;
  }

  private List<XsdFeature.ElementFeature> convertParticle(XSDParticle particle, XSDComplexTypeDefinition typeDef, boolean insideChoiceGroup) throws ImportException, InvalidTypeException, InvalidNamespaceException {
    // maxOccurs 0 means the element can never appear, so no feature is produced.
    int maxOccurs = particle.getMaxOccurs();
    // Throw away zero's
    if (maxOccurs == 0) return new ArrayList<XsdFeature.ElementFeature>();
    TypeService ts = context.getTypeService();

    XSDTerm term = particle.getTerm();
    boolean isMultipleParticle = XsdUtils.isMultiple(particle);

    if (term instanceof XSDElementDeclaration) {
      XSDElementDeclaration element = (XSDElementDeclaration) term;
      element = element.getResolvedElementDeclaration();
      String namespace = element.getTargetNamespace();
      String name = element.getName();
      LOG.debug("Converting element '" + name + "'");

      Datatype dt = getElementType(element);
      Long typeId;
      // A repeated element uses the list type of its element type; a repeated element whose type
      // is already a list is rejected.
      if (isMultipleParticle) {
        if (dt.isListType()) {
          ErrorCode errorCode = ErrorCode.XSD_UNSUPPORTED_MULTIPLE_LIST;
          throw new UnsupportedXsdException(context.getDiagnostics(), errorCode);
        }
        typeId = dt.getList();
      }
      else {  // single particle
        typeId = dt.getId();
      }
      boolean isNillable = element.isNillable();
      Object defaultValue = getDefaultValue(element, typeDef, typeId);
      XsdFeature.ElementFeature e = new XsdFeature.ElementFeature(namespace, name, typeId, defaultValue, isNillable);
      return Collections.singletonList(e);
    }
    else if (term instanceof XSDModelGroup) {
      XSDModelGroup modelGroup = (XSDModelGroup) term;
      return convertModelGroup(modelGroup, typeDef, isMultipleParticle, insideChoiceGroup);
    }
    else { // XSDWildcard
      // Wildcards become one string feature in the internal namespace, or a list of strings when
      // repeated, named "@any" until setAnyElementSuffixes numbers it.
      Long typeId = isMultipleParticle ? AppianTypeLong.LIST_OF_STRING : AppianTypeLong.STRING;
      Datatype dt = ts.getType(typeId);
      return Collections.singletonList(new XsdFeature.ElementFeature("http://www.appian.com/ae/types/internal", "@any", typeId, getDefaultValue(dt), false));
    }
  }

  Datatype getElementType(XSDElementDeclaration element) throws ImportException, InvalidTypeException, InvalidNamespaceException {
    TypeService ts = context.getTypeService();

    // More than one entry in the substitution group is rejected.
    if (element.getSubstitutionGroup().size() > 1) {
      throw new UnsupportedXsdException(context.getDiagnostics(), ErrorCode.XSD_UNSUPPORTED_SUBSTITUTION_GROUP);
    }
    // Schema elements embedded in content are held as strings.
    if (XsdUtils.isXsdSchemaElement(element)) {
      return ts.getType(AppianTypeLong.STRING);
    }
    return getDatatype(element);
  }

  /**
   * A union type is created to represent a substitution group, with the type properties' keys corresponding
   * to the member element names prepended with the substitution group prefix, $.
   */
  private Long prepareSubstitutionGroup(XSDElementDeclaration element) throws ImportException, InvalidTypeException, InvalidNamespaceException {
    // The union is stored empty first and registered through putSubstitution before members are
    // converted, then filled with member properties and stored again.
    String name = element.getName();
    QName qName = XsdUtils.getTypeQNameWithinAE(element);
    Datatype dt = DatatypeCreator.constructDatatype(name, qName, AppianTypeLong.UNION, DatatypeConstants.UNION_TYPE_OF, "");
    dt = creator.createType(dt);
    Long typeId = dt.getId();
    context.putSubstitution(element, typeId);
    dt.setTypeProperties(createSubstitutionGroupMemberDatatypes(element));
    creator.updateType(dt);

    return typeId;
  }

  /**
   * Return the union type properties pairing each "$memberElementName" with the type created for that member.
   */
  private NamedTypedValue[] createSubstitutionGroupMemberDatatypes(XSDElementDeclaration element) throws ImportException, InvalidTypeException, InvalidNamespaceException {
    // Abstract members are dropped; each remaining member gets a derived type named "$" plus its
    // name in the head element's namespace.
    List<XSDElementDeclaration> elements = XsdUtils.removeAbstractElements(element.getSubstitutionGroup());
    int numSubs = elements.size();
    Long[] ids = new Long[numSubs];
    String[] names = new String[numSubs];
    TypeService ts = context.getTypeService();
    for (int i = 0; i < numSubs; ++i) {
      XSDElementDeclaration subElement = elements.get(i);
      names[i] = SUBSTITUTION_GROUP_PREFIX + subElement.getName();
      Datatype dtMemberType = getDatatype(subElement);
      String namespace = element.getTargetNamespace();
      // For a list-typed member the derived type is built from the item type, and the derived
      // type's list id is used as the union member.
      if (dtMemberType.isListType()) {
        Datatype dtToExtend = ts.getType(dtMemberType.getTypeof());
        Datatype dtTypeOf = createSubstitutionDatatype(dtToExtend, namespace, names[i]);
        ids[i] = dtTypeOf.getList();
      }
      else {
        ids[i] = createSubstitutionDatatype(dtMemberType, namespace, names[i]).getId();
      }
    }
    return DatatypeUtils.constructUnionTypeProperties(ids, names);
  }

  /**
   * Copies the description, type and instance properties and default onto a new type based on dt
   * with VARIANT typeof. List types throw IllegalArgumentException.
   */
  private Datatype createSubstitutionDatatype(Datatype dt, String namespace, String name) throws InvalidTypeException, InvalidNamespaceException {
    if (dt.isListType()) {
      throw new IllegalArgumentException("Cannot create substitution datatype for list type.");
    }
    Datatype dtSub = DatatypeCreator.constructDatatype(name, new QName(namespace, name), dt.getId(), AppianTypeLong.VARIANT, dt.getDescription());
    dtSub.setTypeProperties(dt.getTypeProperties());
    dtSub.setInstanceProperties(dt.getInstanceProperties());
    dtSub.setDefault(dt.getDefault());
    return creator.createType(dtSub);
  }

  /**
   * Member types are converted through getTypeId in order, and their names and ids become union
   * properties at matching positions.
   */
  private List<NamedTypedValue> constructUnionTypeProperties(EList<XSDSimpleTypeDefinition> typeDefs) throws ImportException, InvalidTypeException, InvalidNamespaceException {
    int num = typeDefs.size();
    String[] typeNames = new String[num];
    Long[] typeIds = new Long[num];
    for (int i = 0; i < num; ++i) {
      XSDTypeDefinition typeDef = typeDefs.get(i);
      typeNames[i] = typeDef.getName();
      typeIds[i] = getTypeId(typeDef);
    }
    NamedTypedValue[] tp = DatatypeUtils.constructUnionTypeProperties(typeIds, typeNames);
    return Lists.newArrayList(Arrays.asList(tp));
  }

  /**
   * Each lexical value is parsed through the base XSD type and passed to convertValue; the
   * property is typed as the list type of dtBase, e.g. facets "A" and "B" on a string base give a
   * two-entry list under "values".
   */
  private NamedTypedValue constructEnumValuesTypeProperty(List<XSDEnumerationFacet> enumFacets, XSDSimpleTypeDefinition baseType, Datatype dtBase) throws InvalidTypeException {
    Object[] values = new Object[enumFacets.size()];
    for (int i = 0; i < enumFacets.size(); i++) {
      XSDEnumerationFacet facet = enumFacets.get(i);
      String lexicalValue = facet.getLexicalValue();
      values[i] = convertValue(baseType.getValue(lexicalValue), dtBase, lexicalValue);
    }
    return new NamedTypedValue(TYPE_PROPERTY_ENUM_VALUES, dtBase.getList(), values);
  }

  private Datatype getRecordBaseDatatype(XSDComplexTypeDefinition type) throws ImportException, InvalidTypeException, InvalidNamespaceException {
    XSDTypeDefinition baseTypeDef = type.getBaseType();
    // anyType as base maps to the generic record instead of a converted type.
    if (XSDConstants.isAnyType(baseTypeDef)) {
      return context.getTypeService().getType(AppianTypeLong.RECORD);
    }
    return getDatatype(baseTypeDef);
  }

  /**
   * Warn user if we encounter any constraining facets and say that we ignore it. The only exception is for enumeration facets.
   */
  private void addIgnoredFacetsWarnings(XSDSimpleTypeDefinition type) {
    @SuppressWarnings("unchecked")
    EList<XSDConstrainingFacet> facets = type.getFacetContents();
    for (Iterator<XSDConstrainingFacet> it = facets.iterator(); it.hasNext();) {
      XSDConstrainingFacet facet = it.next();
      // Enumeration facets are left out because convertAtom warns about them itself.
      if (!(facet instanceof XSDEnumerationFacet)) {
        String[] params = {facet.getFacetName(), XsdUtils.getDisplayName(type)};
        context.warn(new ValidationItem(ValidationCode.XSD_IGNORE_FACET, params));
      }
    }
  }

  /**
   * Any elements are named @any; new ones are numbered after the existing ones so that their names stay unique.
   */
  private void setAnyElementSuffixes(LinkedHashMap<QName, XsdFeature.ElementFeature> elements, List<XsdFeature.ElementFeature> newElements) {
    // E.g. existing "@any" and "@any2" give a highest number of 2, so two new wildcards become
    // "@any3" and "@any4". With no existing wildcard the counter starts at -1, so the first new
    // one stays "@any" and the next is "@any1".
    int anyId = -1;
    for (Iterator<XsdFeature.ElementFeature> it = elements.values().iterator(); it.hasNext();) {
      XsdFeature.ElementFeature f = it.next();
      String name = f.getName();
      if (name.startsWith("@any")) {
        int id;
        if (name.length() == ANY_ELEMENT_PREFIX_LENGTH) {
          id = 0;
        }
        else {
          // Any existing name starting with "@any" must otherwise hold only digits, since parseInt
          // reads the rest and throws NumberFormatException on anything else.
          id = Integer.parseInt(name.substring(ANY_ELEMENT_PREFIX_LENGTH));
        }
        if (id > anyId) {
          anyId = id;
        }
      }
    }
    for (Iterator<XsdFeature.ElementFeature> newIt = newElements.iterator(); newIt.hasNext();) {
      XsdFeature f = newIt.next();
      if ("@any".equals(f.getName())) {
        String suffix = ++anyId == 0 ? "" : String.valueOf(anyId);
        f.setName("@any" + suffix);
      }
    }
  }

  /**
   * Collects the elements and attributes of the type. Inherited features come first, then the type's own
   * features are added, replacing inherited ones with the same qualified name.
   */
  private void getElementsAndAttributes(XSDComplexTypeDefinition typeDef, LinkedHashMap<QName, XsdFeature.ElementFeature> elements, LinkedHashMap<QName, XsdFeature.AttributeFeature> attributes) throws ImportException, InvalidTypeException, InvalidNamespaceException {
    XSDTypeDefinition baseTypeDef = typeDef.getBaseType();

    // If it has a base type, include the base type's attributes, and its elements for the extension derivation method.
    if (!XSDConstants.isAnyType(baseTypeDef)) {
      // Base attributes are always inherited; base elements only for extension, since a
      // restriction restates the content it keeps.
      Datatype dt = getDatatype(baseTypeDef);
      if (XSDDerivationMethod.EXTENSION_LITERAL.equals(typeDef.getDerivationMethod())) {
        XsdFeature.putAll(elements, XsdFeature.getElements(dt));
      }
      XsdFeature.putAll(attributes, XsdFeature.getAttributes(dt, context.getTypeService()));
    }
    XSDComplexTypeContent content = typeDef.getContent();
    if (content instanceof XSDParticle) {
      List<XsdFeature.ElementFeature> e = convertParticle((XSDParticle) content, typeDef, false);
      // Numbering happens before merging so new wildcards count after the inherited ones.
      setAnyElementSuffixes(elements, e);
      XsdFeature.putAll(elements, e);
    }
    convertAttributes(typeDef.getAttributeContents(), typeDef, attributes);
    if (typeDef.getAttributeWildcardContent() != null) {
      // Allowed wildcards add one dictionary-typed feature named "@anyAttribute"; otherwise the
      // wildcard is dropped with a warning.
      if (ANY_ATTRIBUTE_ALLOWED || context.isSystemType()) {
        ExtendedTypeService ts = context.getTypeService();
        Object defaultValue = getDefaultValue(ts.getType(ANY_ATTRIBUTE_TYPE_ID));
        XsdFeature.AttributeFeature f = new XsdFeature.AttributeFeature("http://www.appian.com/ae/types/internal", "@anyAttribute", ANY_ATTRIBUTE_TYPE_ID, defaultValue);
        attributes.put(f.getQName(), f);
      }
      else {
        String[] params = {XsdUtils.getDisplayName(typeDef)};
        context.warn(new ValidationItem(ValidationCode.XSD_IGNORE_ANY_ATTRIBUTE, params));
      }
    }
  }

  /**
   * Make sure that all of the feature names are unique.
   * @param type the type containing the features that is currently being validated
   * @throws UnsupportedXsdException if any feature names are equal
   */
  private <T extends XsdFeature> void ensureFeatureNamesUnique(Iterable<T> features, XSDTypeDefinition type) throws UnsupportedXsdException {
    Set<String> uniqueNames = new HashSet<String>();
    ensureFeatureNamesUniqueInternal(features, type, uniqueNames);
  }

  private <T extends XsdFeature> void ensureFeatureNamesUniqueInternal(Iterable<T> features, XSDTypeDefinition type,
      Set<String> uniqueNames) throws UnsupportedXsdException {
    for (XsdFeature feature : features) {
      //recursively check names for all members of any choice groups
      if (feature instanceof XsdFeature.ElementFeature) {
        XsdFeature.ElementFeature elementFeature = (XsdFeature.ElementFeature) feature;
        if (elementFeature.isChoiceGroup()) {
          ensureFeatureNamesUniqueInternal(elementFeature.getChoiceGroupElements(), type, uniqueNames);
        }
      }
      // The choice feature's own joined name is added after its members, so it too must not clash.
      if (!uniqueNames.add(feature.getName())) {
        String[] params = {XsdUtils.getDisplayName(type)};
        throw new UnsupportedXsdException(context.getDiagnostics(), ErrorCode.XSD_UNSUPPORTED_DUPLICATE_NAME, params);
      }
    }
  }

  /**
   * A lexical default on an attribute use is only warned about; the attribute type's own default
   * is returned, e.g. default="5" on an integer attribute still yields the integer type's default.
   */
  private Object getDefaultValue(XSDAttributeUse attrUse, XSDComplexTypeDefinition containingTypeDef, Long typeId) throws InvalidTypeException {
    Datatype dt = context.getTypeService().getType(typeId);
    String lexicalValue = attrUse.getLexicalValue();
    if (lexicalValue != null) {
      String[] params = {XsdUtils.getDisplayName(containingTypeDef)};
      ValidationItem validationItem = new ValidationItem(ValidationCode.XSD_IGNORE_DEFAULT_VALUE, params);
      context.warn(validationItem);
    }
    return getDefaultValue(dt);
  }

  /**
   * Same rule for elements: the element's lexical default is warned about as ignored and the
   * type's own default is used.
   */
  private Object getDefaultValue(XSDElementDeclaration element, XSDComplexTypeDefinition containingTypeDef, Long typeId) throws InvalidTypeException {
    Datatype dt = context.getTypeService().getType(typeId);
    String lexicalValue = element.getLexicalValue();
    if (lexicalValue != null) {
      String[] params = {XsdUtils.getDisplayName(containingTypeDef)};
      ValidationItem validationItem = new ValidationItem(ValidationCode.XSD_IGNORE_DEFAULT_VALUE, params);
      context.warn(validationItem);
    }
    return getDefaultValue(dt);
  }

  private Object getDefaultValue(Datatype dt) {
    // Returns null when the type has no default.
    return dt.getDefault() == null ? null : dt.getDefault().getValue();
  }

  private Object getDefaultValue(Object value, String lexicalValue, Datatype dt) throws InvalidTypeException {
    // Falls back to the type's default when no parsed value is given.
    if (value == null) {
      return getDefaultValue(dt);
    }
    else {
      return convertValue(value, dt, lexicalValue);
    }
  }

  private Object convertValue(Object value, Datatype dt, String lexicalValue) throws InvalidTypeException {
    return value;
  }

  /**
   * Finds the DOM element of a global type by QName, matching against the schema's target
   * namespace; updateElement(true) refreshes the DOM from the model before it is returned.
   */
  private static Element getDomForGlobalTypeOrElement(XSDSchema schema, QName typeName) {
    for (XSDTypeDefinition defn: (EList<XSDTypeDefinition>) schema.getTypeDefinitions()) {
      String uri = schema.getTargetNamespace();
      String loc = defn.getName();
      QName qn = new QName(uri,loc);
      if (qn.equals(typeName)) {
        defn.updateElement(true);
        return defn.getElement();
      }
    }
    // For a top-level anonymous type the element name is the local part before "$anonymous", e.g.
    // "order$anonymous" followed by anything gives "order", and that global element's DOM is
    // returned.
    if (DatatypeUtils.isTopLevelAnonymousType(typeName)){
      // a top-level anonymous type is defined under a global element,
      // so recover the element's qualified name from the type name
      String localPart = typeName.getLocalPart();
      localPart = localPart.substring(0, localPart.indexOf("$anonymous"));
      QName elementName = new QName(typeName.getNamespaceURI(), localPart);

      for (XSDElementDeclaration globalElement : (EList<XSDElementDeclaration>) schema.getElementDeclarations()){
        String uri = schema.getTargetNamespace();
        String loc = globalElement.getName();
        QName qn = new QName(uri, loc);
        if (qn.equals(elementName)){
          globalElement.updateElement(true);
          return globalElement.getElement();
        }
      }
    }

    // Reached when neither a global type nor the global element matches.
    throw new RuntimeException("schema contains no type definition for " + typeName);
  }

}
