/*
 * Imports XSD schemas as datatypes. Each public entry point parses or receives schemas, builds a
 * Context holding the visibility, temporariness, preview, locking and system-type settings, and
 * hands it to one shared pipeline. That pipeline validates, can drop types design-locked by
 * another user, locks the target types and the types that depend on them, creates placeholder
 * importing types, loads and links the schemas of dependent types, converts every global type and
 * element through XsdConverter, saves Ecore models and builds the result. The Context carries
 * locked ids, created ids and diagnostics through all of these steps, and cleanUp runs in a
 * finally block to unlock and discard work after a preview or a failure. Static helpers expose the
 * lock and placeholder steps separately for ix sessions.
 */
package com.torneno.type.config.xsd;

import com.appian.logging.AppianLogger;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.expr.server.fn.object.AppianObjectRuntimeException;
import com.torneno.ix.xml.InvalidPackageException;
import com.torneno.ix.xml.IxPackageAccessor;
import com.torneno.object.locking.DesignObjectLockService;
import com.torneno.object.locking.ObjectLockException;
import com.torneno.object.versions.DesignObjectVersion;
import com.torneno.security.auth.SecurityContextProviderServiceContextImpl;
import com.torneno.services.ServiceContext;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.torneno.suiteapi.common.ValidationCode;
import com.torneno.suiteapi.common.ValidationItem;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.config.ExceptionImportDiagnostic;
import com.torneno.suiteapi.type.config.ImportDiagnostic;
import com.torneno.suiteapi.type.config.xsd.exceptions.InvalidXsdException;
import com.torneno.suiteapi.type.exceptions.ImportException;
import com.torneno.suiteapi.type.exceptions.InvalidNamespaceException;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.tracing.TracingHelper;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.TransientTypeService;
import com.torneno.type.TypeModificationImpactsWithResultIds;
import com.torneno.type.config.CompositeImportResult;
import com.torneno.type.config.DteXsdSchemaLocator;
import com.torneno.type.config.xsd.facade.XSDSchemaFacade;
import com.torneno.type.model.DatatypeModelRepositoryProvider;
import com.torneno.type.model.DatatypeModelRepositoryProviderImpl;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.type.util.Datatypes;
import com.torneno.util.DOMUtils;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Stopwatch;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.io.ByteSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.namespace.QName;

import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.input.CloseShieldInputStream;
import org.apache.commons.lang.ArrayUtils;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.ExtensibleURIConverterImpl;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeGroupContent;
import org.eclipse.xsd.XSDAttributeGroupDefinition;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDAttributeUseCategory;
import org.eclipse.xsd.XSDComplexTypeContent;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFeature;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTerm;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.XSDVariety;
import org.eclipse.xsd.util.XSDConstants;
import org.eclipse.xsd.util.XSDResourceImpl;
import org.eclipse.xsd.util.XSDSchemaLocator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class XsdImporter implements XsdPreviewAndImporter {

  private static final AppianLogger LOG = AppianLogger.getLogger(XsdImporter.class);
  /**
   * Debug message that lockTypes logs just before it starts locking. It is visible to tests so
   * they can tell whether the locking branch ran.
   */
  @VisibleForTesting
  static final String LOCKING_MSG = "Start locking types and dependent types.";

  /**
   * Type service used for lookups, locking, unlocking, placeholder creation and updates. It is
   * also put into every Context this class builds.
   */
  private final ExtendedTypeService ts;
  /**
   * Passed into each Context and used to load the schemas of already stored datatypes, for example
   * when a dependent type is rebuilt from its last deactivated version.
   */
  private final DatatypeModelRepositoryProvider dtmRepoProvider;

  /**
   * Options for the EnumSet entry points. VISIBLE and TEMPORARY go straight into the Context, and
   * the pair is rejected. IS_SYSTEM_TYPE turns locking off and marks the context as system.
   * UPDATE_TYPES goes to setSystemType. SKIP_LOCKED_DESIGN_OBJECTS drops types that another user
   * holds a designer lock on.
   */
  public enum XsdImporterFlags {
    SKIP_LOCKED_DESIGN_OBJECTS,
    VISIBLE,
    TEMPORARY,
    IS_SYSTEM_TYPE,
    UPDATE_TYPES
  }

  public XsdImporter(ExtendedTypeService ts, DatatypeModelRepositoryProvider dtmRepoProvider) {
    // Both collaborators are required; checkNotNull throws NullPointerException for a null
    // argument, so an instance never holds a null service.
    this.ts = Preconditions.checkNotNull(ts);
    this.dtmRepoProvider = Preconditions.checkNotNull(dtmRepoProvider);
  }

  public XsdImporter(ExtendedTypeService ts, ServiceContext sc) {
    // sc is checked before anything else, so a null fails here rather than inside the provider
    // constructor.
    Preconditions.checkNotNull(sc);
    this.ts = Preconditions.checkNotNull(ts);
    // The repository provider works under the security context of the given service context and
    // reads through the same type service.
    this.dtmRepoProvider = new DatatypeModelRepositoryProviderImpl(
        new SecurityContextProviderServiceContextImpl(sc), ts);
  }

  /**
   * Parses with the locator from getStandaloneXsdSchemaLocator, so an import of an already stored
   * type can be resolved through existing datatypes while the XSD is read on its own.
   */
  public XSDSchema getSchema(final InputStream is) throws IOException, ImportException {
    return SchemaFactory.getSchema(is, getStandaloneXsdSchemaLocator());
  }

  /**
   * Imports every global type and element of an already parsed schema, with locking on. The
   * visible and temporary flags are mutually exclusive and the pair throws
   * IllegalArgumentException.
   */
  public InternalImportResult importTypes(XSDSchema schema, boolean visible, boolean temporary)
      throws ImportException {
    if (visible && temporary) {
      throw new IllegalArgumentException("Types cannot be both visible and temporary");
    }
    final Context context = Context.builder()
        .visible(visible)
        .temporary(temporary)
        .forWebServices(false)
        .previewMode(false)
        .ts(ts)
        .dtmRepoProvider(dtmRepoProvider)
        .shouldLockDatatypes(true)
        .build();
    return importTypes(schema, context);
  }

  /**
   * Import inside an ix session. Types are visible and importing, and locking is off because the
   * caller has already locked the target and dependent types. Those locked ids are preloaded into
   * the context before the pipeline starts, and the conflict detection context is consulted in
   * handleConflictDetection once the import succeeds.
   */
  public InternalImportResult importTypesIx(XSDSchema schema, Collection<Long> idsOfDatatypesToReuse,
      Collection<Long> idsOfDatatypesWithNoEcoreModel, Map<QName, Long> targetTypesLockedInIx,
      Map<QName, Long> dependentTypesLockedInIx, final ConflictDetectionContext conflictDetectionContext)
      throws ImportException {
    Context context = Context.builder()
        .visible(true)
        .temporary(false)
        .importing(true)
        .forWebServices(false)
        .previewMode(false)
        .setIdsOfDatatypesToReuse(idsOfDatatypesToReuse)
        .setIdsOfDatatypesWithNoEcoreModel(idsOfDatatypesWithNoEcoreModel)
        .datatypeToUpdate(null)
        .ts(ts).dtmRepoProvider(dtmRepoProvider)
        .shouldLockDatatypes(false)
        .build();
    // Marks the context as ix. cleanUp reads this: a failed ix import with DTE enabled and locking
    // off deletes no incomplete types.
    context.setIxContext(true);
    // Both maps are QName to id. Caching them as locked lets later steps find the pre-locked types
    // by name without locking again.
    context.addCachedLockedDatatypeIds(targetTypesLockedInIx);
    context.addCachedLockedDatatypeIds(dependentTypesLockedInIx);
    // The same ids are also added to the created ids, which createImportResult reads through
    // getAllTypeIdsCreated.
    context.addTypeIdsCreated(targetTypesLockedInIx.values());
    context.addTypeIdsCreated(dependentTypesLockedInIx.values());
    context.setConflictDetectionContext(conflictDetectionContext);
    return importTypes(schema, context);
  }

  /**
   * Same setup as importTypesIx, but it names the datatype to update and sets no conflict
   * detection context, so handleConflictDetection has nothing to do.
   */
  public InternalImportResult updateTypesIx(Long datatypeToUpdate, XSDSchema schema, Collection<Long> idsOfDatatypesToReuse,
      Collection<Long> idsOfDatatypesWithNoEcoreModel, Map<QName, Long> targetTypesLockedInIx,
      Map<QName, Long> dependentTypesLockedInIx) throws ImportException {
    Context context = Context.builder()
        .visible(true)
        .temporary(false)
        .importing(true)
        .forWebServices(false)
        .previewMode(false)
        .setIdsOfDatatypesToReuse(idsOfDatatypesToReuse)
        .setIdsOfDatatypesWithNoEcoreModel(idsOfDatatypesWithNoEcoreModel)
        .datatypeToUpdate(datatypeToUpdate)
        .ts(ts).dtmRepoProvider(dtmRepoProvider)
        .shouldLockDatatypes(false)
        .build();
    context.setIxContext(true);
    context.addCachedLockedDatatypeIds(targetTypesLockedInIx);
    context.addCachedLockedDatatypeIds(dependentTypesLockedInIx);
    context.addTypeIdsCreated(targetTypesLockedInIx.values());
    context.addTypeIdsCreated(dependentTypesLockedInIx.values());
    return importTypes(schema, context);
  }

  /**
   * Include these types in the registry --
   */
  public InternalImportResult importTypes(final InputStream is, final Long... includeInRegistry)
      throws IOException, ImportException {
    // The schema is parsed before the Context is built, so a parse failure throws before any
    // locking happens.
    final XSDSchema schema = getSchema(is);
    final Context context = Context.builder()
        .visible(false)
        .temporary(false)
        .forWebServices(false)
        .previewMode(false)
        .ts(ts)
        .dtmRepoProvider(dtmRepoProvider)
        .shouldLockDatatypes(true)
        .build();
    // The varargs ids are added to the extra datatype models that the context loads into the
    // registry; with no ids nothing is added. setPopulateRegistry then enables registry population
    // for this import.
    context.getAdditionalDtModelIdsToLoadInRegistry().addAll(Arrays.asList(includeInRegistry));
    context.setPopulateRegistry(true);
    return importTypes(schema, context);
  }

  @Override
  public InternalImportResult importTypes(final InputStream is, boolean visible, boolean temporary)
      throws IOException, ImportException {
    // Non-system, no updates, and an empty name array, which imports every type of the schema.
    return importTypes(is, visible, temporary, /* isSystemType */ false, /* updateTypes */ false, new
        String[0]);
  }

  public InternalImportResult importSystemTypes(final InputStream is, boolean visible, boolean
      temporary, boolean updateTypes) throws IOException, ImportException {

    // An empty name array means every type in the stream is imported.
    return importSystemTypes(is, visible, temporary, updateTypes, new String[0]);

  }

  public InternalImportResult importSystemTypes(final InputStream is, boolean visible, boolean
      temporary, boolean updateTypes, String[] typeNames) throws IOException, ImportException {

    // typeNames limits which global types and elements are imported; an empty array imports all of
    // them.
    return importTypes(is, visible, temporary, /* isSystemType */ true, updateTypes, typeNames);

  }

  private InternalImportResult importTypes(final InputStream is, boolean visible, boolean temporary, boolean
      isSystemType, boolean updateTypes, String[] typeNames) throws IOException,
      ImportException {
    // Turns the booleans into flags so every stream import goes through the EnumSet overload and
    // its visible/temporary check.
    EnumSet<XsdImporterFlags> flags = EnumSet.noneOf(XsdImporterFlags.class);
    if (visible) {
      flags.add(XsdImporterFlags.VISIBLE);
    }
    if (temporary) {
      flags.add(XsdImporterFlags.TEMPORARY);
    }
    if (isSystemType) {
      flags.add(XsdImporterFlags.IS_SYSTEM_TYPE);
    }
    if (updateTypes) {
      flags.add(XsdImporterFlags.UPDATE_TYPES);
    }
    return importTypes(is, flags, typeNames);
  }

  /**
   * Import the types in the InputStream. Additional flag support is provided via {@link XsdImporterFlags}.
   */
  public InternalImportResult importTypes(final InputStream is, EnumSet<XsdImporterFlags> flags)
      throws IOException, ImportException {
    // An empty name array makes importTypes(XSDSchema, Context, String[]) keep every type.
    return importTypes(is, flags, new String[0]);
  }

  /**
   * Import specified types in the InputStream. Additional flag support is provided via {@link XsdImporterFlags}.
   */
  public InternalImportResult importTypes(final InputStream is, EnumSet<XsdImporterFlags> flags, String[] typeNames)
      throws IOException, ImportException {
    // containsAll with both flags is true only when the two are present together; either one on
    // its own is accepted.
    if (flags.containsAll(EnumSet.of(XsdImporterFlags.VISIBLE, XsdImporterFlags.TEMPORARY))) {
      throw new IllegalArgumentException("Types cannot be both visible and temporary");
    }
    final XSDSchema schema = getSchema(is);
    // Locking is the inverse of IS_SYSTEM_TYPE, so system type imports never lock.
    // SKIP_LOCKED_DESIGN_OBJECTS is read later by filterDesignerLockedTypes.
    final Context context = Context.builder()
        .visible(flags.contains(XsdImporterFlags.VISIBLE))
        .temporary(flags.contains(XsdImporterFlags.TEMPORARY))
        .forWebServices(false)
        .previewMode(false)
        .ts(ts)
        .dtmRepoProvider(dtmRepoProvider)
        .shouldLockDatatypes(!flags.contains(XsdImporterFlags.IS_SYSTEM_TYPE))
        .setSkipLockedDesignObjects(flags.contains(XsdImporterFlags.SKIP_LOCKED_DESIGN_OBJECTS))
        .build();
    // The system flag also makes cacheSystemTypes bulk-load the target types before conversion.
    context.setSystemType(flags.contains(XsdImporterFlags.IS_SYSTEM_TYPE), flags.contains(XsdImporterFlags.UPDATE_TYPES));
    return importTypes(schema, context, typeNames);
  }

  /**
   * Import the types in the InputStream in preview mode. Additional flag support is provided via {@link XsdImporterFlags}.
   */
  public InternalImportResult previewTypes(final InputStream is, EnumSet<XsdImporterFlags> flags)
      throws IOException, ImportException {
    if (flags.containsAll(EnumSet.of(XsdImporterFlags.VISIBLE, XsdImporterFlags.TEMPORARY))) {
      throw new IllegalArgumentException("Types cannot be both visible and temporary");
    }
    // Same setup as the import variant except previewMode(true). cleanUp therefore unlocks and
    // discards the work even when the import succeeds, and createImportResult reads the datatypes
    // before that happens.
    final XSDSchema schema = getSchema(is);
    final Context context = Context.builder()
        .visible(flags.contains(XsdImporterFlags.VISIBLE))
        .temporary(flags.contains(XsdImporterFlags.TEMPORARY))
        .forWebServices(false)
        .previewMode(true)
        .ts(ts)
        .dtmRepoProvider(dtmRepoProvider)
        .shouldLockDatatypes(!flags.contains(XsdImporterFlags.IS_SYSTEM_TYPE))
        .setSkipLockedDesignObjects(flags.contains(XsdImporterFlags.SKIP_LOCKED_DESIGN_OBJECTS))
        .build();
    context.setSystemType(flags.contains(XsdImporterFlags.IS_SYSTEM_TYPE), flags.contains(XsdImporterFlags.UPDATE_TYPES));
    return importTypes(schema, context);
  }

  @Override
  public InternalImportResult previewTypes(final InputStream is) throws IOException, ImportException {
    // With no flags the preview is hidden, not temporary, and locks the types, since
    // IS_SYSTEM_TYPE is absent.
    return previewTypes(is, EnumSet.noneOf(XsdImporterFlags.class));
  }

  /** Previews the types of each XSD file of the zip archive, as {@link #previewTypes(InputStream)} does for one file. */
  public InternalImportResult previewTypes(final ZipInputStream zip) throws IOException, ImportException {
    return importZipEntries(zip, true);
  }

  /** Imports the types of each XSD file of the zip archive as visible, not temporary types. */
  public InternalImportResult importTypes(final ZipInputStream zip) throws IOException, ImportException {
    return importZipEntries(zip, false);
  }

  /**
   * Walks the entries in archive order and skips directories. Each file whose extension is "xsd"
   * in any letter case is previewed or imported on its own through the single-stream methods. A
   * failure in one entry throws out of the loop, so earlier entries have already been handled. An
   * archive with no XSD files gives a composite of zero results.
   */
  private InternalImportResult importZipEntries(final ZipInputStream zip, boolean preview) throws IOException, ImportException {
    List<InternalImportResult> results = new ArrayList<>();
    for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
      if (!entry.isDirectory() && "xsd".equalsIgnoreCase(FilenameUtils.getExtension(entry.getName()))) {
        // The parser closes the stream it reads; the archive stays open for its next entry.
        InputStream is = CloseShieldInputStream.wrap(zip);
        results.add(preview ? previewTypes(is) : importTypes(is, true, false));
      }
    }
    return new CompositeImportResult(results);
  }

  /**
   * Hidden, non-temporary import with locking off. The skip flag lets the conversion step avoid
   * creating a type when an identical one already exists.
   */
  public InternalImportResult importTypesSkipTypeCreation(final InputStream is, boolean skipTypeCreationIfIdenticalTypeExists)
      throws IOException, ImportException {
    final XSDSchema schema = getSchema(is);
    final Context context = Context.builder()
        .visible(false)
        .temporary(false)
        .forWebServices(false)
        .previewMode(false)
        .skipTypeCreationIfIdenticalTypeExists(skipTypeCreationIfIdenticalTypeExists)
        .ts(ts)
        .dtmRepoProvider(dtmRepoProvider)
        .shouldLockDatatypes(false)
        .build();
    return importTypes(schema, context);
  }

  @Override
  public Long importTypes(InputStream inputStream, String datatypeName, boolean hidden) {
    InternalImportResult result;
    try {
      result = importTypes(inputStream, true, false);
    } catch (IOException | ImportException e) {
      throw new AppianObjectRuntimeException("Unexpected error while importing XSD", e);
    }

    if (datatypeName == null) {
      return null;
    }

    // Only top-level datatypes are searched; a nested type with the given name is not matched.
    Datatype[] createdDatatypes = result.getTopLevelDatatypes();
    for (Datatype dt : createdDatatypes) {
      if (datatypeName.equals(dt.getName())) {
        // Flag 16 is removed and flag 2 is added. hidden decides whether flag 4 is added or
        // removed, and updateType then persists all three changes.
        dt.removeFlag(16);
        dt.addFlag(2);
        if (hidden) {
          dt.addFlag(4);
        } else {
          dt.removeFlag(4);
        }
        try {
          ts.updateType(dt);
        } catch (InvalidTypeException | InvalidNamespaceException e) {
          throw new AppianObjectRuntimeException(
              "Unexpected error while updating the mutable fields of the data type", e);
        }
        return dt.getId();
      }
    }
    return null;
  }

  public InternalImportResult importPojoPluginTypes(ByteSource zipFile) throws ArchiveException,
      IOException, ImportException, InvalidPackageException {
    // Plugin types that are not system types, not a preview, and not updating.
    return importPojoPluginTypes(zipFile, false, false, false);
  }

  public InternalImportResult importSystemPojoPluginTypes(ByteSource zipFile, boolean
      updateTypes) throws ArchiveException, IOException, ImportException, InvalidPackageException {
    // The named booleans select a non-preview system import, with updateTypes passed through.
    return importPojoPluginTypes(zipFile, /* isPreview */ false, /* isSystemType */ true,
        updateTypes);
  }

  /**
   * Opens the archive, indexes its XSD entries through IxPackageUriConverter, and imports each
   * entry not yet resolved, each with its own visible Context. Locking applies only when the
   * import is neither system nor preview, and DTE follows the plugin feature toggle. The results
   * are combined into one composite, and the archive is closed in finally; a close failure is only
   * logged.
   */
  private InternalImportResult importPojoPluginTypes(ByteSource zipFile, boolean isPreview, boolean isSystemType, boolean
      updateTypes) throws ArchiveException, IOException, ImportException, InvalidPackageException {
    Stopwatch watch = Stopwatch.createStarted();
    ArchiveInputStream zip = null;
    try {
      // ArchiveStreamFactory detects the archive format from the stream's leading bytes, which
      // needs a stream that supports mark and reset. The buffered stream from ByteSource supports
      // both.
      zip = new ArchiveStreamFactory().createArchiveInputStream(zipFile.openBufferedStream());
      // The converter also serves as the URI resolver in getSchema below, so a schema can load
      // other entries of the same package.
      IxPackageUriConverter ixPackageUriConverter = new IxPackageUriConverter(zip, IxPackageAccessor.INSTANCE);
      Set<String> resolved = ixPackageUriConverter.getResolvedXsdEntries();
      List<InternalImportResult> results = new ArrayList<>();
      for (Map.Entry<String, ByteSource> entry : ixPackageUriConverter.getXsdEntries().entrySet()) {
        String xsdEntryName = entry.getKey();
        // If a DTO was referenced by another already processed DTO then skip it as the type will already exist.
        if (resolved.contains(xsdEntryName)) {
          continue;
        }
        InputStream is = entry.getValue().openBufferedStream();
        XSDSchema schema = SchemaFactory.getSchema(is, ixPackageUriConverter);
        // Marked as resolved after parsing, so a later entry with the same name is skipped by the
        // check above.
        resolved.add(xsdEntryName);
        Context context = Context.builder()
            .visible(true)
            .temporary(false)
            .forWebServices(false)
            .previewMode(isPreview)
            .ts(ts)
            .dtmRepoProvider(dtmRepoProvider)
            .dteEnabledForDatatype(isPluginDTEEnabled())
            .forPojoTypes(true)
            .shouldLockDatatypes(!isSystemType && !isPreview)
            .build();
        context.setSystemType(isSystemType, updateTypes);
        results.add(importTypes(schema, context));
      }
      watch.stop();
      LOG.debug("importTypes, creating schemas took %sms", watch.elapsed(TimeUnit.MILLISECONDS));
      // The composite result is built inside a tracing span named for that step.
      return TracingHelper.trace("createCompositeImportResult", () -> new CompositeImportResult(results));
    } finally {
      if (zip != null) {
        try {
          zip.close();
        } catch (IOException e) {
          LOG.error("Could not close ZipInputStream.");
        }
      }
    }
  }

  /**
   * Read from configuration on each call. Plugin contexts use it for dteEnabledForDatatype, and
   * lockDependentTypes uses it to decide whether locked plugin dependents stay locked.
   */
  private static boolean isPluginDTEEnabled() {
    return ConfigurationFactory.getConfiguration(FeatureToggleConfiguration.class).isPluginDTEEnabled();
  }

  /**
   * Import for web services. Each LinkedHashMap of documents forms one schema hierarchy; it
   * becomes a root schema and is validated at once. Each requested QName must name a top-level
   * element in one of the root schemas. Only those elements are passed on, with an empty array of
   * type definitions.
   */
  public InternalImportResult importTypes(LinkedHashMap<String, Document>[] documents, QName[] elements,
      boolean visible, boolean temporary, boolean forWebServices) throws ImportException {
    if (visible && temporary) {
      throw new IllegalArgumentException("Types cannot be both visible and temporary");
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("");
      LOG.debug("");
      LOG.debug("%s schema hierarchies passed in", documents.length);
    }
    final Context context = Context.builder()
        .visible(visible)
        .temporary(temporary)
        .forWebServices(forWebServices)
        .previewMode(false)
        .ts(ts)
        .dtmRepoProvider(dtmRepoProvider)
        .shouldLockDatatypes(true)
        .build();
    // validate and create schemas for all the hierarchies
    final XsdValidator validator = new XsdValidator(context);
    // One root schema per hierarchy, in the same order as documents.
    final XSDSchema[] rootSchemas = new XSDSchema[documents.length];
    for (int i = 0; i < rootSchemas.length; i++) {
      LOG.debug("");
      LOG.debug("");
      LOG.debug("Creating schema for hierarchy " + i);
      rootSchemas[i] = SchemaFactory.getRootSchema(documents[i]);
      // this will throw an ImportException if invalid
      validator.validate(rootSchemas[i]);
    }

    // find the element declarations
    final XSDElementDeclaration[] elementDefs = new XSDElementDeclaration[elements.length];
    for (int i = 0; i < elements.length; i++) {
      // The search covers all root schemas, so an element may come from any hierarchy. A missing
      // element throws InvalidXsdException carrying the QName and the diagnostics collected so
      // far.
      elementDefs[i] = XsdUtils.findElementDeclaration(elements[i], rootSchemas);
      if (elementDefs[i] == null) {
        throw new InvalidXsdException(context.getDiagnostics(), ErrorCode.XSD_IMPORT_INVALID_ELEMENT,
            elements[i].toString());
      }
    }
    // Recursive validation covers only the requested elements, because no named type definitions
    // are passed.
    finishValidation(new XSDTypeDefinition[0], elementDefs, validator, context);
    return importTypes(rootSchemas, new XSDTypeDefinition[0], elementDefs, context);
  }

  /**
   * Web-service import of a single hierarchy, with forWebServices set to true and every global
   * type and element of the root schema imported.
   */
  InternalImportResult importTypes(final LinkedHashMap<String, Document> documents, boolean visible, boolean temporary)
      throws ImportException {
    if (visible && temporary) {
      throw new IllegalArgumentException("Types cannot be both visible and temporary");
    }
    final XSDSchema schema = SchemaFactory.getRootSchema(documents);
    final Context context =
        Context.builder().visible(visible).temporary(temporary).forWebServices(true).previewMode(false).ts(ts)
            .dtmRepoProvider(
                dtmRepoProvider).shouldLockDatatypes(true).build();
    return importTypes(schema, context);
  }

  private InternalImportResult importTypes(final XSDSchema schema, Context context) throws ImportException {
    // An empty name array imports every type definition and element.
    return importTypes(schema, context, new String[0]);
  }

  /**
   * Import the named types of the schema; all types if no names are given.
   */
  private InternalImportResult importTypes(final XSDSchema schema, Context context, String[] typeNames) throws ImportException {
    // Collecting into a set makes repeated names count once.
    Set<String> types = Arrays.stream(typeNames).collect(Collectors.toSet());
    XSDTypeDefinition[] typeDefs = XsdUtils.filterForImport(schema.getTypeDefinitions(), XSDTypeDefinition.class, types);
    // Designer-lock filtering applies to type definitions only; element declarations are not
    // filtered this way.
    typeDefs = filterDesignerLockedTypes(typeDefs, context);
    XSDElementDeclaration[] elementDefs = XsdUtils.filterForImport(schema.getElementDeclarations(), XSDElementDeclaration.class, types);

    // Validation runs after filtering, so the recursive check covers only the definitions that
    // will be imported.
    validateXSDSchema(schema, context, typeDefs, elementDefs);
    return importTypes(new XSDSchema[]{schema}, typeDefs, elementDefs, context);
  }

  /**
   * Filters only when SKIP_LOCKED_DESIGN_OBJECTS was set; otherwise the same array is returned
   * unchanged.
   */
  private XSDTypeDefinition[] filterDesignerLockedTypes(XSDTypeDefinition[] typeDefs, Context context) {
    if (context.getSkipLockedDesignObjects()) {
      typeDefs = Stream.of(typeDefs)
          .filter(new IsMainTypeLockedByOtherUserPredicate(context).negate())
          .toArray(XSDTypeDefinition[]::new);
    }
    return typeDefs;
  }

  /**
   * Tests true when an explicit type definition is design-locked by another user. Each hit records
   * an info item with the locking user, so the type is reported as skipped instead of failing the
   * import. Definitions that are not explicit always test false.
   */
  private static class IsMainTypeLockedByOtherUserPredicate implements Predicate<XSDTypeDefinition> {
    final Context context;
    final DesignObjectLockService lockService;

    public IsMainTypeLockedByOtherUserPredicate(Context context) {
      this.context = context;
      // The lock service is taken from the application context when the predicate is built, so
      // building one needs that context to be available.
      this.lockService = ApplicationContextHolder.getBean(DesignObjectLockService.class);
    }

    @Override
    public boolean test(XSDTypeDefinition xsdTypeDefinition) {
      if (XsdUtils.isExplicitTypeDefinition(xsdTypeDefinition)) {
        // The lock key is QName.toString, for example "{urn:x}Order" for namespace urn:x and name
        // Order. The same key is passed as both arguments of validateForLock.
        String lockUuid = new QName(xsdTypeDefinition.getTargetNamespace(), xsdTypeDefinition.getName()).toString();
        try {
          lockService.validateForLock(lockUuid, lockUuid);
        } catch (ObjectLockException e) {
          context.info(new ValidationItem(ValidationCode.XSD_IMPORT_TYPE_DESIGNER_LOCKED, lockUuid, e.getLockedByUser()));
          return true;
        }
      }
      return false;
    }
  }

  /**
   * Extract XSD type definitions for entry points into the type schema hierarchy
   * given the top-level elements.
   */
  private XSDTypeDefinition[] extractTypeDefsToLock(final XSDElementDeclaration[] elements,
      XSDTypeDefinition[] typeDefs, Context context) {
    // Web-service and POJO imports also lock type definitions that are not explicit; other imports
    // lock only explicit ones.
    return extractNonSystemTypeDefs(elements, typeDefs,
        context.getForWebServices() || context.getForPojoTypes());
  }

  /**
   * Combines the given types with every type reachable from the elements, then keeps one
   * definition per in-AE QName. Types in the built-in types namespace are dropped, and so are
   * non-explicit types unless they are allowed. HashSet iteration decides which of two definitions
   * sharing a QName survives and the order of the result, not the input order.
   */
  public static XSDTypeDefinition[] extractNonSystemTypeDefs(final XSDElementDeclaration[] elements,
      XSDTypeDefinition[] typeDefs, boolean allowNonExplicitTypeDefs) {
    final Set<XSDTypeDefinition> types = Sets.newHashSet(typeDefs);
    for (XSDElementDeclaration element : elements) {
      findTypeDefinitions(element, types);
    }
    List<XSDTypeDefinition> uniqTypes = Lists.newArrayList();
    final Set<QName> qNames = Sets.newHashSet();
    for (XSDTypeDefinition typeDef : types) {
      QName qname = XsdUtils.getTypeQNameWithinAE(typeDef);
      // if this type is one of the Appian types or already in our list, don't add it
      if (!"http://www.appian.com/ae/types/2009".equals(typeDef.getTargetNamespace()) && !qNames.contains(qname)
          && (allowNonExplicitTypeDefs || XsdUtils.isExplicitTypeDefinition(typeDef))) {
        uniqTypes.add(typeDef);
        qNames.add(qname);
      }
    }
    return uniqTypes.toArray(new XSDTypeDefinition[0]);
  }

  /*
   * Find all the types that this element definition references. If the element
   * itself is not a reference, then add it to the set.
   */
  private static void findTypeDefinitions(XSDElementDeclaration element, final Set<XSDTypeDefinition> typeDefs) {
    /*
     * This check is a namespace hack.
     * Apparently Eclipse does not always setResolvedElementDeclaration on a reference, even if the
     * reference is to a native element, e.g. <element ref="s:schema">
     */
    if (!XsdUtils.isXsdSchemaElement(element)) {
      // The resolved feature is used so that a referencing element contributes the type of the
      // declaration it points to.
      XSDTypeDefinition typeDef = element.getResolvedFeature().getType();
      findTypeDefinitions(typeDef, typeDefs);
    }
  }

  /*
   * Find all the types that this type definition references. If the type
   * itself is not a reference, then add it to the set.
   */
  private static void findTypeDefinitions(XSDTypeDefinition typeDef,
      final Set<XSDTypeDefinition> typeDefs) {
    // The contains check stops repeat visits and cycles such as a type that reaches itself through
    // its own elements. Built-in XML Schema types are never collected.
    if (typeDefs.contains(typeDef) || XSDConstants.isSchemaForSchemaNamespace(typeDef.getTargetNamespace())) {
      return;
    }
    // Similar namespace hack as above. Are there other built-in namespaces we can just ignore?
    if ("http://www.appian.com/ae/types/2009".equals(typeDef.getTargetNamespace())) {
      return;
    }
    // Definitions that are neither complex nor simple are ignored.
    if (typeDef instanceof XSDComplexTypeDefinition) {
      XSDComplexTypeDefinition complexType = (XSDComplexTypeDefinition) typeDef;
      findTypeDefinitionsInComplexType(complexType, typeDefs);
    } else if (typeDef instanceof XSDSimpleTypeDefinition) {
      XSDSimpleTypeDefinition simpleType = (XSDSimpleTypeDefinition) typeDef;
      findTypeDefinitionsInSimpleType(simpleType, typeDefs);
    }
  }

  /**
   * Collects the complex type only when its QName has a non-empty local part; anonymous types are
   * walked but not added. It then visits the base type unless that is anyType, the particle
   * content, and the attribute contents.
   */
  private static void findTypeDefinitionsInComplexType(XSDComplexTypeDefinition complexType,
      Set<XSDTypeDefinition> typeDefs) {
    final QName qname = XsdUtils.getTypeQNameWithinAE(complexType);
    if (!Strings.isNullOrEmpty(qname.getLocalPart())) {
      typeDefs.add(complexType);
    }
    final XSDTypeDefinition baseTypeDef = complexType.getBaseType();
    if (!XSDConstants.isAnyType(baseTypeDef)) {
      findTypeDefinitions(baseTypeDef, typeDefs);
    }
    final XSDComplexTypeContent content = complexType.getContent();
    if (content instanceof XSDParticle) {
      findTypeDefinitions((XSDParticle) content, typeDefs);
    }
    findTypeDefinitions(complexType.getAttributeContents(), typeDefs);
  }

  /**
   * Collects a named simple type. An atomic type recurses into its base unless there is none or it
   * is anySimpleType. A union visits its members only when unions are enabled globally or the
   * type's metadata marks it as a union. A list visits its item type unless the item type is
   * itself a list.
   */
  private static void findTypeDefinitionsInSimpleType(XSDSimpleTypeDefinition simpleType,
      Set<XSDTypeDefinition> typeDefs) {
    final QName qname = XsdUtils.getTypeQNameWithinAE(simpleType);
    if (!Strings.isNullOrEmpty(qname.getLocalPart())) {
      typeDefs.add(simpleType);
    }
    final XSDVariety variety = simpleType.getVariety();
    if (variety.equals(XSDVariety.ATOMIC_LITERAL)) {
      final XSDTypeDefinition baseTypeDef = simpleType.getBaseType();
      if (baseTypeDef != null && !XSDConstants.isAnySimpleType(baseTypeDef)) {
        findTypeDefinitions(baseTypeDef, typeDefs);
      }
    } else if (variety.equals(XSDVariety.UNION_LITERAL)) {
      XsdMetadataExtractor metadataExtractor = new XsdMetadataExtractor();
      Metadata metadata = metadataExtractor.getXsdMetadata(simpleType).getMetadata();
      if (XsdConverter.UNIONS_ALLOWED || metadata.isUnionType()) {
        for (XSDSimpleTypeDefinition memberTypeDef : simpleType.getMemberTypeDefinitions()) {
          findTypeDefinitions(memberTypeDef, typeDefs);
        }
      }
    } else {
      // Reached for the list variety, since atomic and union are handled above.
      final XSDSimpleTypeDefinition itemType = simpleType.getItemTypeDefinition();
      final XSDVariety itemVariety = itemType.getVariety();
      // Don't recurse into XSDListSimpleTypeDefinition descendants
      if (!XSDVariety.LIST_LITERAL.equals(itemVariety)) {
        findTypeDefinitions(itemType, typeDefs);
      }
    }
  }

  /**
   * A particle with maxOccurs 0 can never occur, so its term is skipped. Element terms are
   * resolved first so that a ref contributes its target declaration, model groups are walked
   * particle by particle, and other terms such as wildcards add nothing.
   */
  private static void findTypeDefinitions(XSDParticle particle, Set<XSDTypeDefinition> typeDefs) {
    final int maxOccurs = particle.getMaxOccurs();
    if (maxOccurs == 0) {
      return;
    }
    XSDTerm term = particle.getTerm();
    if (term instanceof XSDElementDeclaration) {
      XSDElementDeclaration element = (XSDElementDeclaration) term;
      element = element.getResolvedElementDeclaration();
      findTypeDefinitions(element, typeDefs);
    } else if (term instanceof XSDModelGroup) {
      XSDModelGroup modelGroup = (XSDModelGroup) term;
      for (XSDParticle groupParticle : modelGroup.getContents()) {
        findTypeDefinitions(groupParticle, typeDefs);
      }
    }
  }

  /**
   * Attribute uses contribute the type of their resolved declaration, except prohibited uses.
   * Attribute group references are resolved and their contents walked recursively.
   */
  private static void findTypeDefinitions(EList<XSDAttributeGroupContent> attrDefs,
      Set<XSDTypeDefinition> typeDefs) {
    final Iterator<XSDAttributeGroupContent> it = attrDefs.iterator();
    while (it.hasNext()) {
      final XSDAttributeGroupContent agc = it.next();
      if (agc instanceof XSDAttributeUse) {
        XSDAttributeUse attrUse = (XSDAttributeUse) agc;
        XSDAttributeDeclaration attr = attrUse.getContent();
        attr = attr.getResolvedAttributeDeclaration();
        if (attrUse.getUse().equals(XSDAttributeUseCategory.PROHIBITED_LITERAL)) {
          continue;
        }
        XSDFeature feature = attr.getResolvedFeature();
        findTypeDefinitions(feature.getType(), typeDefs);
      } else {
        // Every entry that is not an attribute use is cast to an attribute group definition.
        XSDAttributeGroupDefinition agd = (XSDAttributeGroupDefinition) agc;
        agd = agd.getResolvedAttributeGroupDefinition();
        findTypeDefinitions(agd.getContents(), typeDefs);
      }
    }
  }

  /**
   * Locks only when the context allows locking on a non-transient type service and DTE is enabled
   * for the datatype. Otherwise it returns an empty TypesToImport, and createImportingTypes then
   * returns without creating anything.
   */
  private TypesToImport lockTypes(XSDTypeDefinition[] typeDefs, XSDElementDeclaration[] elementDefs,
      Context context) throws AppianException {
    if (shouldLockDatatypes(context, ts) && context.isDteEnabledForDatatype()) {
      LOG.debug(LOCKING_MSG);
      XSDTypeDefinition[] typeDefsToLock = extractTypeDefsToLock(elementDefs, typeDefs, context);
      Stopwatch watch = Stopwatch.createStarted();
      TypesToImport typesToImport = lockTargetAndDependentTypes(typeDefsToLock, context);
      watch.stop();
      LOG.debug("lockTargetAndDependentTypes took: %sms", watch.elapsed(TimeUnit.MILLISECONDS));
      return typesToImport;
    }
    return new TypesToImport();
  }

  /**
   * Placeholder creation for ix sessions, from a minimal visible importing context. Next to each
   * created type that is neither a list nor a scalar for an XSD list, its list datatype is added.
   * One new plain type X gives [X, list of X].
   */
  public static Datatype[] createImportingTypesIx(QName[] newQNames, Long[] lockedDtIds,
      Long[] dependentDatatypeIds, ExtendedTypeService ts) {
    final TypesToImport typesToImport = new TypesToImport(newQNames, lockedDtIds, dependentDatatypeIds);
    Context context = Context.builder().ts(ts).visible(true).temporary(false).importing(true)
        .forWebServices(false).previewMode(false).shouldLockDatatypes(false).build();
    context.setIxContext(true);
    Datatype[] scalarImportingDts = createImportingTypesCommon(typesToImport, context, ts);
    List<Datatype> allImportingDts = new ArrayList<>();
    for (Datatype dt : scalarImportingDts) {
      allImportingDts.add(dt);
      if (!dt.isListType() && !DatatypeUtils.isScalarTypeForXsdList(dt.getQualifiedName())) {
        allImportingDts.add(DatatypeUtils.getListDatatype(dt, ts));
      }
    }
    return allImportingDts.toArray(new Datatype[0]);
  }

  /**
   * One service call creates placeholders for the new QNames and prepares the target and dependent
   * ids, using the flags DatatypeCreator gives new types. Each returned datatype then goes through
   * postCreateType and is cached as locked under its QName, so the conversion step finds it by
   * name.
   */
  private static Datatype[] createImportingTypesCommon(final TypesToImport typesToImport, Context context,
      ExtendedTypeService ts) {
    DatatypeCreator dtc = new DatatypeCreator(context);
    TypeModificationImpactsWithResultIds typeModificationImpactsWithDatatypeResults =
        ts.createImportingTypes(
            typesToImport.getTargetDatatypeIds(), typesToImport.getDependentDatatypeIds(),
            typesToImport.getNewQNames(),
            dtc.getFlagsForNewType());
    Datatype[] importingTypes = typeModificationImpactsWithDatatypeResults.getResults(ts);
    for (Datatype dt : importingTypes) {
      dtc.postCreateType(dt);
      context.addCachedLockedDatatypeId(dt.getQualifiedName(), dt.getId());
    }
    return importingTypes;
  }

  /**
   * Create importing types in 2 steps
   * 1. Create EMPTY types for new types and a placeholder version and external type association for
   * dependent types so that when updateTypeVersion is called for both importing and dependent types, they
   * can be updated together.
   * 2. Collect the unaffected dependent types and their schemas.
   */
  @VisibleForTesting
  DependentSchemaAndTypeDefs createImportingTypes(final TypesToImport typesToImport, Context context,
      XSDSchema[] schemas) throws AppianException {
    // Nothing was locked or is new. With debug logging on, the context and every schema are
    // logged, and a schema that fails to serialize only produces a warning.
    if (typesToImport.isEmpty() == true) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("No types imported.\n\nContext: %s", context);
        for (XSDSchema schema : schemas) {
          try {
            Element element = schema.getElement();
            LOG.debug("Schema: %s", DOMUtils.nodeToStringSafe(element));
          } catch (Exception domexp) {
            LOG.warn("Failed to serialize the schema for logging: " + domexp);
          }
        }
      }
      return new DependentSchemaAndTypeDefs();
    }
    // The placeholder results list the non-dependent types first, then the dependents. With a
    // non-dependent count of 3 and a dependent count of 2, elements 3 and 4 are copied.
    Datatype[] importingTypes = createImportingTypesCommon(typesToImport, context, ts);
    int dependentDatatypeCount = typesToImport.getDependentDatatypeCount();
    int nonDepedentTypeCount = typesToImport.getNonDependentDatatypeCount();
    Datatype[] dependentTypes = new Datatype[dependentDatatypeCount];
    System.arraycopy(importingTypes, nonDepedentTypeCount, dependentTypes, 0, dependentDatatypeCount);
    Stopwatch watch = Stopwatch.createStarted();
    DependentSchemaAndTypeDefs dependentSchemaAndTypeDefs =
        createXSDSchemasForDependentTypes(schemas, dependentTypes, context);
    LOG.debug("createXSDSchemasForDependentTypes took: %sms", watch.elapsed(TimeUnit.MILLISECONDS));
    return dependentSchemaAndTypeDefs;
  }

  /**
   * Validates the whole schema first, then recursively validates the chosen definitions and throws
   * the first recorded ImportException.
   */
  private void validateXSDSchema(XSDSchema schema, Context context,
      XSDTypeDefinition[] typeDefs, XSDElementDeclaration[] elementDefs) throws ImportException {
    final XsdValidator validator = new XsdValidator(context);
    validator.validate(schema);
    finishValidation(typeDefs, elementDefs, validator, context);
  }

  /**
   * Calls a bulk lock on all of the QNames
   * Separates the found types into new types
   * structurally identical existing types
   * and structurally different existing types
   * The latter two are added to locked list
   * New types and structurally different existing are also added to dependent schemas
   */
  @VisibleForTesting
  TypesToImport lockTargetAndDependentTypes(XSDTypeDefinition[] typeDefs, Context context)
      throws AppianException {

    // No candidates means no service calls and an empty TypesToImport.
    if (typeDefs.length == 0) {
      return new TypesToImport();
    }
    QName[] qnames = XsdUtils.getTypeQNamesWithinAE(typeDefs);
    // Existing types are looked up by QName before locking. A null entry means no stored type has
    // that name, which the structural comparison skips.
    Datatype[] dts = ts.getTypeByQualifiedNames(qnames);
    // QNames not among the locked types' original names are treated as new. With QNames A, B, C
    // where only A and B lock, newQNames is {C}.
    Datatype[] lockedDts = lockTargetTypes(qnames, context, ts);
    Set<QName> lockedQNames = DatatypeUtils.getOriginalQNames(lockedDts);
    QName[] newQNames = Sets.difference(Sets.newHashSet(qnames), lockedQNames).toArray(new QName[0]);
    Set<Long> dtIdsWithSameStructure =
        compareStructurallyToExistingTypes(context, typeDefs, qnames, dts);
    Set<Long> lockedDatatypeIds = Sets.newHashSet(Datatype.getIds(lockedDts));
    // Locked ids minus the structurally identical ones. Locked {10, 11} with identical {10} gives
    // different {11}.
    Long[] dtIdsWithDifferentStructure = Sets.difference(lockedDatatypeIds,
        dtIdsWithSameStructure).toArray(new Long[0]);
    // Structurally different types (aka new types), plus dependent types that reference them are added to dependent list
    Long[] lockedDependentIds = lockDependentTypes(ts, context,
        dtIdsWithSameStructure.toArray(new Long[0]), // exclude existing types that have not changed
        dtIdsWithDifferentStructure
    );
    // When we updateTypeVersion of dependents, the identical types may be stale. Identify the subset that do not change
    Set<Long> unchangingStructuralIdenticalIds = Sets.difference(dtIdsWithSameStructure, Sets.newHashSet(lockedDependentIds));
    // Identical types that were not locked again as dependents are recorded in the context.
    context.addUnchangingDtsWithIdenticalStructure(DatatypeUtils.getDatatypes(unchangingStructuralIdenticalIds, ts));
    return new TypesToImport(newQNames, dtIdsWithDifferentStructure, lockedDependentIds);
  }

  /**
   * A transient type service never locks, whatever the context says.
   */
  static boolean shouldLockDatatypes(Context context, TypeService ts) {
    return context.getShouldLockDatatypes() && !(ts instanceof TransientTypeService);
  }

  /**
   * Locks a set of datatypes, even if they are new, in the db within a ix session.
   * Dependent types cannot be locked yet.
   */
  public static Datatype[] lockTargetTypesIx(QName[] qNames, ExtendedTypeService ts)
      throws ImportException {
    // Ix context with locking switched off in the context; the lock below is still applied by
    // QName, including QNames that have no stored type yet.
    Context context = Context.builder().ts(ts).visible(true).temporary(false).importing(true)
        .forWebServices(false).previewMode(false).shouldLockDatatypes(false).build();
    context.setIxContext(true);
    return lockTargetTypes(qNames, context, ts);
  }

  /**
   * Null QNames are dropped before the service call. Each locked id is recorded in the context so
   * cleanUp can release it. InvalidTypeException becomes an ImportException with the lock error
   * code and the exception message; any other exception is rethrown unchecked, checked ones
   * wrapped in RuntimeException.
   */
  private static Datatype[] lockTargetTypes(QName[] qNames, Context context, ExtendedTypeService ts) throws ImportException {
    QName[] nonNullQNames = Arrays.stream(qNames).filter(qName -> qName != null).toArray(QName[]::new);
    try {
      Datatype[] lockedTypes = ts.lockTypes(nonNullQNames).getResults(ts);
      for (Datatype datatype : lockedTypes) {
        context.addLockedTypeId(datatype.getId());
      }
      return lockedTypes;
    } catch (InvalidTypeException e) {
      String[] errorCodeArgs = new String[]{e.getMessage()};
      throw new ImportException(context.getDiagnostics(), ErrorCode.XSD_IMPORT_DATA_TYPE_LOCK_ERROR,
          errorCodeArgs, e);
    } catch (Exception e) {
      throw Throwables.propagate(e);
    }
  }

  /**
   * Ix variant: no diagnostics and no identical types to exclude, so every dependent of the given
   * targets is considered.
   */
  public static Long[] lockDependentTypesIx(Long[] lockedTargetDtIds, ExtendedTypeService ts) throws ImportException {
    return lockDependentTypes(ts, new ImportDiagnostic[0], new Long[0], lockedTargetDtIds);
  }

  /**
   * Asks the service to lock the dependents of the changed types, excluding the identical ones.
   * When plugin DTE is off, plugin types among the locked dependents are unlocked again and left
   * out of the returned ids. An empty result returns a new empty array without reading the toggle.
   */
  private static Long[] lockDependentTypes(ExtendedTypeService ts, ImportDiagnostic[] importDiagnostics,
      Long[] dtIdsWithSameStructure, Long[] dtIdsWithDifferentStructure) throws ImportException {
    Long[] lockedDependentIds;
    try {
      TypeModificationImpactsWithResultIds typeModificationImpactsWithResultIds =
          ts.lockDependentTypes(dtIdsWithDifferentStructure, dtIdsWithSameStructure);
      lockedDependentIds = typeModificationImpactsWithResultIds.getResultIds();
    } catch (InvalidTypeException e) {
      String[] errorCodeArgs = new String[]{e.getMessage()};
      throw new ImportException(importDiagnostics, ErrorCode.XSD_IMPORT_DATA_TYPE_LOCK_ERROR,
          errorCodeArgs, e);
    } catch (Exception e) {
      throw Throwables.propagate(e);
    }

    if (lockedDependentIds.length == 0) {
      return new Long[0];
    }
    if (!isPluginDTEEnabled()) {
      // Release the locks on the plugin datatypes and keep only the non-plugin dependent types.
      Datatype[] dependentTypes = ts.getTypes(lockedDependentIds);
      Set<Long> pluginTypeIds = Sets.newHashSet();
      List<Datatype> nonPluginTypes = Lists.newArrayListWithCapacity(dependentTypes.length);
      for (Datatype datatype : dependentTypes) {
        if (DatatypeUtils.isPluginType(datatype)) {
          pluginTypeIds.add(datatype.getId());
        } else {
          nonPluginTypes.add(datatype);
        }
      }
      ts.unlockTypes(pluginTypeIds.toArray(new Long[0]));
      return Datatype.getIds(nonPluginTypes.toArray(new Datatype[0]));
    } else {
      return lockedDependentIds;
    }
  }

  /**
   * Records the locked dependent ids in the context as well, so cleanUp can unlock them after a
   * preview or a failure.
   */
  private static Long[] lockDependentTypes(ExtendedTypeService ts, Context context,
      Long[] dtIdsWithSameStructure, Long[] dtIdsWithDifferentStructure
  )
      throws ImportException {
    Long[] lockedDependentIds =
        lockDependentTypes(ts, context.getDiagnostics(), dtIdsWithSameStructure, dtIdsWithDifferentStructure);
    context.addLockedTypeIds(Arrays.asList(lockedDependentIds));
    return lockedDependentIds;
  }

  /**
   * For each locked dependent that is neither a list nor a scalar for an XSD list, the method
   * looks for its type in the importing schemas. A match there needs no loading and is added as a
   * type definition only for web services. Otherwise the schema of the last deactivated version is
   * loaded and queued. Queued schemas are linked to the target schemas and then contribute both
   * their type definition and their schema.
   */
  private DependentSchemaAndTypeDefs createXSDSchemasForDependentTypes(XSDSchema[] importingSchemas,
      Datatype[] lockedDependentTypes, Context context) throws AppianException {
    LOG.debug("Number of locked dependent types: %d", lockedDependentTypes.length);
    // Insertion order keeps loaded schemas in the order of the dependent types.
    Map<QName, XSDSchema> dependentTypeQNameToSchema = new LinkedHashMap<>();
    final DependentSchemaAndTypeDefs dependentSchemaAndTypeDefs = new DependentSchemaAndTypeDefs();

    for (Datatype lockedDependentType : lockedDependentTypes) {
      LOG.debug("Checking dependent type %s with id %d and external type id %s",
          lockedDependentType.getName(), lockedDependentType.getId(), lockedDependentType.getExternalTypeId());

      if (lockedDependentType.isListType() || DatatypeUtils.isScalarTypeForXsdList(lockedDependentType.getQualifiedName())) {
        LOG.debug("Locked dependent type does not need loading.");
      } else {
        QName qname = lockedDependentType.getQualifiedName();
        // find the type in the schemas passed in
        XSDTypeDefinition def = findTypeDefinitionInSchemas(importingSchemas, qname);
        if (def == null) {
          // load schema from the last deactivated version
          LOG.debug("Loading dependent type.");
          // A dependent missing from the importing schemas is rebuilt from the stored schema of
          // its last deactivated version.
          Datatype lastDeactivatedVersion = ts.getLastVersionOfDeactivatedTypeByQualifiedName(lockedDependentType
              .getQualifiedName());
          // Diagnostic logging only; the import continues whatever it finds.
          logUnexpectedState(lockedDependentType, lastDeactivatedVersion);
          XSDSchema xsdSchemaCreated = XsdUtils.getXsdSchema(lastDeactivatedVersion, ts, dtmRepoProvider);
          logUnexpectedState(xsdSchemaCreated, lockedDependentType, lastDeactivatedVersion);
          dependentTypeQNameToSchema.put(qname, xsdSchemaCreated);
        } else if (context.getForWebServices()) {
          dependentSchemaAndTypeDefs.addTypeDefs(def);
        }
      }
    }

    if (!dependentTypeQNameToSchema.isEmpty()) {
      Stopwatch watch = Stopwatch.createStarted();
      // Linking must come first so that references from the dependent schemas resolve to the new
      // target schemas before their definitions are read.
      linkSchemas(importingSchemas, dependentTypeQNameToSchema);
      LOG.debug("linkSchemas took: %sms", watch.elapsed(TimeUnit.MILLISECONDS));
      for (Map.Entry<QName, XSDSchema> entry : dependentTypeQNameToSchema.entrySet()) {
        final QName qname = entry.getKey();
        XSDSchema schema = entry.getValue();
        // The definition is looked up again inside its own loaded schema, after linking has
        // re-resolved its references.
        XSDTypeDefinition def = findTypeDefinitionInSchemas(new XSDSchema[]{schema}, qname);
        dependentSchemaAndTypeDefs.addTypeDefs(def);
      }
      dependentSchemaAndTypeDefs.addSchemas(dependentTypeQNameToSchema.values().toArray(new XSDSchema[0]));
    }

    return dependentSchemaAndTypeDefs;
  }

  /**
   * Logging only, never throws. Errors are logged when the deactivated version is a simple type,
   * is a system type, or has no Ecore model.
   */
  private void logUnexpectedState(Datatype datatype, Datatype lastDeactivatedVersion) {
    LOG.debug("Found lastDeactivatedVersion=[%s] with base=[%s] for datatype=[%s] with base=[%s]",
        lastDeactivatedVersion, lastDeactivatedVersion.getBase(),
        datatype, datatype.getBase());

    if (Datatypes.isXsdSimpleType(lastDeactivatedVersion, ts)) {
      LOG.error("Unexpected simple type was found for Datatype=[%s]'s last deactivated version %s. Base type was [%s] but " +
              "expected [%s]",
          datatype, lastDeactivatedVersion, lastDeactivatedVersion.getBase(),
          datatype.getBase());
    }
    if (lastDeactivatedVersion.isSystemType()) {
      LOG.error("Unexpected system type was found for Datatype=[%s]'s last deactivated version %s", datatype, lastDeactivatedVersion);
    }
    if (!DatatypeXsdHelper.isEcoreModelAvailable(lastDeactivatedVersion)) {
      LOG.error("Ecore model was not available for Datatype=[%s]'s last deactivated version %s. External id was [%s] but expected none",
          datatype, lastDeactivatedVersion, lastDeactivatedVersion.getExternalTypeId());
    }
  }

  /**
   * Debug log when the rebuilt schema contains simple type facades.
   */
  private void logUnexpectedState(XSDSchema xsdSchema, Datatype lockedDependentType, Datatype latestDeactivatedVersion) {
    XSDSchemaFacade xsdSchemaFacade = XSDSchemaFacade.wrap(xsdSchema, ts);
    if (!xsdSchemaFacade.getSimpleTypeFacades().isEmpty()) {
      LOG.debug("Unexpected simple type found for XSDSchema=[%s] for lockedDependentType=[%s] with base=[%s] and " +
              "latestDeactivatedVersion=[%s] with base=[%s]",
          xsdSchema, lockedDependentType, lockedDependentType.getBase(),
          latestDeactivatedVersion, latestDeactivatedVersion.getBase());
    }
  }

  /**
   * Loads the dependent types into a new resource sets and modify the old
   * XSDSchema's to load dependent types from the new resource set.
   */
  private void linkSchemas(XSDSchema[] targetTypeSchemas, Map<QName, XSDSchema> dependentTypeQNameToSchema) {
    // Maps each target type QName to the schema that defines it, with non-explicit type
    // definitions allowed.
    Map<QName, XSDSchema> targetTypeQNameToSchema = getTypeQNameToSchema(targetTypeSchemas, true);
    // Use uris in the format of "0", "1", "2", to force EMF to load the schemas in the order we want with automatic
    // unloading disabled in XsdSchemaLocator
    Map<XSDSchema, URI> targetTypeSchemaToUri = generateUrisForTargetTypeSchemas(targetTypeQNameToSchema.values()
      .stream()
      .distinct()
      .toArray(XSDSchema[]::new));

    // Redirects each target QName's schema location to the generated numeric URI of its schema.
    URIConverter uriConverter = buildUriConverter(targetTypeSchemaToUri, targetTypeQNameToSchema);
    // Target, dependent and top-level element QNames are excluded from the locator, so those names
    // resolve within this resource set rather than through stored types.
    DteXsdSchemaLocator schemaLocator = buildDteXsdSchemaLocator(targetTypeQNameToSchema.keySet(), dependentTypeQNameToSchema.keySet(), extractTopLevelElementDeclarations(targetTypeSchemas));
    ResourceSet resourceSet = SchemaFactory.createResourceSet(uriConverter, schemaLocator);

    // Create a new resource and add the schemas to it.
    // All schema cross refs should be relative back to this resource if they reference the old schema
    addTargetSchemas(resourceSet, targetTypeSchemaToUri);

    // Load dependent types from existing DTMs with references to the newly created types,
    // and resolve cross refs against the target types we just saved in the resource.
    addDependentSchemas(resourceSet, dependentTypeQNameToSchema);
  }

  /**
   * Extracts all top level element declaration QNames from the provided schemas.
   */
  private Set<QName> extractTopLevelElementDeclarations(final XSDSchema[] schemas) {
    // Every top-level element of every given schema contributes its in-AE QName; duplicates
    // collapse in the set.
    Set<QName> elementQNames = Sets.newHashSet();
    for (XSDSchema schema : schemas) {
      for (XSDElementDeclaration elementDeclaration : schema.getElementDeclarations()) {
        elementQNames.add(XsdUtils.getTypeQNameWithinAE(elementDeclaration));
      }
    }
    return elementQNames;
  }

  /**
   * For the given array of schemas, generate URIs of them, and create a map of
   * schema to URI
   *
   * @param schemas
   *          Array of schemas
   * @return a map from schema to URI
   */
  private Map<XSDSchema, URI> generateUrisForTargetTypeSchemas(XSDSchema[] schemas) {
    Map<XSDSchema, URI> schemaToUri = new HashMap<>();
    int i = 0;
    for (XSDSchema schema : schemas) {
      URI uri = URI.createURI(String.valueOf(i++));
      schemaToUri.put(schema, uri);
    }
    return schemaToUri;
  }

  /**
   * From array of schemas, build map from QName to schema.
   *
   * @param allowNonExplicitTypeDefs if False, allows only types defined as type definitions or Appian built-in
   * @return Map from datatype qname to schema.
   */
  private Map<QName, XSDSchema> getTypeQNameToSchema(XSDSchema[] schemas, boolean allowNonExplicitTypeDefs) {
    Map<QName, XSDSchema> typeQNameToSchema = new HashMap<>();
    for (XSDSchema schema : schemas) {
      XSDTypeDefinition[] typeDefs = XsdUtils.filterForImport(schema.getTypeDefinitions(), XSDTypeDefinition.class);
      XSDElementDeclaration[] elementDefs = XsdUtils.filterForImport(schema.getElementDeclarations(), XSDElementDeclaration.class);
      typeDefs = extractNonSystemTypeDefs(elementDefs, typeDefs, allowNonExplicitTypeDefs);
      for (XSDTypeDefinition typeDef : typeDefs) {
        QName qname = XsdUtils.getTypeQNameWithinAE(typeDef);
        typeQNameToSchema.put(qname, typeDef.getSchema());
      }
    }
    return typeQNameToSchema;
  }

  /**
   * The excluded set is the union of the target, dependent and element QNames.
   */
  private DteXsdSchemaLocator buildDteXsdSchemaLocator(Set<QName> targetTypeQNames,
      Set<QName> dependentTypeQNames, Set<QName> elementQNames) {
    Set<QName> qnamesToNotHandle = new HashSet<>();
    qnamesToNotHandle.addAll(targetTypeQNames);
    qnamesToNotHandle.addAll(dependentTypeQNames);
    qnamesToNotHandle.addAll(elementQNames);

    DteXsdSchemaLocator schemaLocator = new DteXsdSchemaLocator(ts, dtmRepoProvider, qnamesToNotHandle);
    return schemaLocator;
  }

  /**
   * We keep the original schema in the uri converter and assign a URI of the format "{#}".
   * This allows mapping the schemas in the order we want them to be loaded (per schemaLocator)
   * With the automatic unloading of schemas disabled on the DteXsdSchemaLocator,
   * EMF relative resolution relies on the TypeDefinition's "containerResourceURI" to determine what
   * to resolve the cross refs against and what &lt;schemaLocation&gt; to use when serializing.
   * Keeping the original QName uri as the source avoids this issue.
   */
  private URIConverter buildUriConverter(Map<XSDSchema, URI> xsdSchemaToUri,
      Map<QName, XSDSchema> typeQNameToSchema) {
    // Each entry maps the schema location derived from a QName to the generated URI of that
    // QName's schema. Several QNames in one schema therefore share one URI.
    URIConverter uriConverter = new ExtensibleURIConverterImpl();
    for (Map.Entry<QName, XSDSchema> entry : typeQNameToSchema.entrySet()) {
      URI qnameUri = URI.createURI(DatatypeXsdRefsHelper.toSchemaLocation(entry.getKey()));
      URI generatedUriForSchema = xsdSchemaToUri.get(entry.getValue());
      uriConverter.getURIMap().put(qnameUri, generatedUriForSchema);
    }
    return uriConverter;
  }

  /**
   * Each target schema becomes its own resource under its generated URI.
   */
  private void addTargetSchemas(ResourceSet resourceSet, Map<XSDSchema, URI> targetTypeSchemaToUri) {
    for (Map.Entry<XSDSchema, URI> entry : targetTypeSchemaToUri.entrySet()) {
      XSDResourceImpl impl = SchemaFactory.createResource(entry.getValue(), entry.getKey());
      resourceSet.getResources().add(impl);
    }
  }

  private void addDependentSchemas(ResourceSet resourceSet, Map<QName, XSDSchema> dependentTypeQNameToSchema) {
    try {
      // Keys become schema locations. Collectors.toMap throws IllegalStateException if two QNames
      // give the same location.
      Map<String, XSDSchema> uriToSchema = dependentTypeQNameToSchema.entrySet().stream()
          .collect(Collectors.toMap(e -> DatatypeXsdRefsHelper.toSchemaLocation(e.getKey()), Map.Entry::getValue));
      SchemaFactory.addToResourceSet(resourceSet, uriToSchema);
      SchemaFactory.resolveReferences(uriToSchema.values());
    } finally {
      // Runs in finally, so the dependent schemas are detached even when adding or resolving
      // fails.
      SchemaFactory.detachSchemas(dependentTypeQNameToSchema.values());
    }
  }

  /**
   * Try to find the {@link XSDTypeDefinition} anywhere in the list of schemas
   *
   * @return null if not found on the first 2 levels of the schema, ie if there
   *         is no direct reference to the type
   */
  private XSDTypeDefinition findTypeDefinitionInSchemas(XSDSchema[] xsdSchemas, QName qname) {
    // Each schema is checked first for a top-level element whose resolved type has the QName, then
    // for a global type definition with it. The first schema with a hit wins.
    for (XSDSchema xsdSchema : xsdSchemas) {
      for (XSDElementDeclaration element : xsdSchema.getElementDeclarations()) {
        XSDTypeDefinition def = element.getResolvedElementDeclaration().getType();
        if (XsdUtils.getTypeQNameWithinAE(def).equals(qname)) {
          return def;
        }
      }
      for (XSDTypeDefinition def : xsdSchema.getTypeDefinitions()) {
        if (XsdUtils.getTypeQNameWithinAE(def).equals(qname)) {
          return def;
        }
      }
    }
    return null;
  }

  /**
   * Keeps the type definitions whose QName is among the queried names and pairs them by position
   * with the existing datatypes. A null existing type is skipped, and a failed comparison is
   * logged and counted as different, so the type gets updated.
   */
  private Set<Long> compareStructurallyToExistingTypes(Context context, XSDTypeDefinition[] typeDefs, QName[] qnames, Datatype[] dts) {
    Set<QName> lockedQNameSet = Sets.newHashSet(qnames);
    XSDTypeDefinition[] lockedTypeDefs = Arrays.stream(typeDefs)
        .filter(typeDef -> lockedQNameSet.contains(XsdUtils.getTypeQNameWithinAE(typeDef)))
        .toArray(XSDTypeDefinition[]::new);
    Set<Long> dtIdsWithSameStructure = Sets.newHashSet();
    for (int i = 0; i < dts.length; i++) {
      Datatype dt = dts[i];
      try {
        if (dt != null) {
          boolean identical = XsdConverter.getTypeDiff(dt, lockedTypeDefs[i], context).identical();
          if (identical) {
            dtIdsWithSameStructure.add(dt.getId());
          }
        }
      } catch (Exception e) {
        // It's not worth failing the upload because of this.
        // Just consider it to be different and add it to the
        // dependent types so that we trigger an update.
        LOG.warn("Error comparing " + qnames[i] + " to existing type. Considering type to have changed.", e);
      }
    }
    return dtIdsWithSameStructure;
  }

  /*
   * The importTypes methods all call this method to initialize, validate,
   * and create the types in the system.
   */
  private InternalImportResult importTypes(XSDSchema[] schemas, XSDTypeDefinition[] typeDefs,
      XSDElementDeclaration[] elements, Context context) throws ImportException {
    // For system imports, the types are bulk-loaded into the cache before any conversion.
    cacheSystemTypes(typeDefs, context);
    Stopwatch watch = Stopwatch.createStarted();
    InternalImportResult result;
    boolean success = false;
    try {
      // Locking and placeholder creation must come before conversion so that the converter finds
      // the placeholders cached under their QNames.
      DependentSchemaAndTypeDefs dependents = lockAndImportTypes(schemas, typeDefs, elements, context, watch);
      // Dependent schemas loaded from deactivated versions are appended so that saveEcoreModels
      // also covers them.
      schemas = (XSDSchema[]) ArrayUtils.addAll(schemas, dependents.getSchemas());

      Long[] typeIds = TracingHelper.traceDangerous("importGlobalTypes", () -> {
        TracingHelper.setTag("numTypeDefs", typeDefs.length);
        return importGlobalTypes(typeDefs, context);
      });
      logAndResetWatch(watch, "importGlobalTypes took: %sms");
      // Global element types are converted after the global types, and their ids follow the type
      // ids in the result.
      Long[] elementTypeIds = importGlobalElementTypes(elements, context);
      logAndResetWatch(watch, "importGlobalElementTypes took: %sms");
      // Also import the dependent types
      importGlobalTypes(dependents.getTypeDefs(), context);
      logAndResetWatch(watch, "importGlobalTypes(dependents) took: %sms");
      typeIds = (Long[]) ArrayUtils.addAll(typeIds, elementTypeIds);
      XSDSchema[] finalSchemas = schemas;
      EcoreModelPersister ecoreModelPersister = new EcoreModelPersister();
      // All schemas, including dependents, go to the persister, which returns the package registry
      // kept in the result.
      EPackage.Registry registry = TracingHelper.traceDangerous("saveEcoreModels", () -> ecoreModelPersister.saveEcoreModels(finalSchemas, context));
      logAndResetWatch(watch, "saveEcoreModels took: %sms");
      TracingHelper.traceRunnable("finishImport", () -> XsdConverter.finishImport(context));
      logAndResetWatch(watch, "finishImport took: %sms");
      result = createImportResult(typeIds, context, registry);
      logAndResetWatch(watch, "createImportResult took: %sms");
      // Conflict detection runs only once every earlier step has succeeded.
      handleConflictDetection(context);
      success = true;
    } catch (Exception e) {
      XsdUtils.logErrorWithSchemas("Failed to import the schemas.", schemas, e);
      if (e instanceof ImportException) {
        throw (ImportException)e;
      } else {
        String[] errorCodeArgs = new String[] { e.getMessage() };
        throw new ImportException(context.getDiagnostics(), ErrorCode.XSD_IMPORT, errorCodeArgs, e);
      }
    } finally {
      // Always runs. success is still false here on any exception, which makes cleanUp unlock and
      // discard the work.
      cleanUp(context, success);
    }
    return result;
  }

  private void handleConflictDetection(Context context) {
    // Without a conflict detection context nothing happens. The type history is written only when
    // both the history and the version uuid are present, and then the version uuid and
    // last-modified values may be restored.
    final ConflictDetectionContext conflictDetectionContext = context.getConflictDetectionContext();
    if (conflictDetectionContext != null) {
      final DesignObjectVersion[] history = conflictDetectionContext.getHistoryArray();
      final String versionUuid = conflictDetectionContext.getVersionUuid();
      QName qName = conflictDetectionContext.getQName();
      if (history != null && versionUuid != null) {
        ts.updateTypeHistory(qName, versionUuid, history);
      }
      resetVersionAndLastModifiedForNotChangedTypes(conflictDetectionContext, qName);
    }
  }

  private DependentSchemaAndTypeDefs lockAndImportTypes(XSDSchema[] schemas, XSDTypeDefinition[] typeDefs, XSDElementDeclaration[] elements,
      Context context, Stopwatch watch) throws AppianException {
    TypesToImport typesToImport = lockTypes(typeDefs, elements, context);
    logAndResetWatch(watch, "lockTypes took: %sms");
    DependentSchemaAndTypeDefs dependents = createImportingTypes(typesToImport, context, schemas);
    logAndResetWatch(watch, "createImportingTypes took: %sms");
    return dependents;
  }

  private void resetVersionAndLastModifiedForNotChangedTypes(ConflictDetectionContext context, QName qName) {
    // Restores the version uuid and last-modified values only when the QName is listed among the
    // types to restore.
    if (context == null) return;

    final Set<QName> datatypesToRestoreVUuidAndLastModified = context.getDatatypesToRestoreVuuidAndLastModified();
    final boolean isTypeNotChanged = datatypesToRestoreVUuidAndLastModified != null && datatypesToRestoreVUuidAndLastModified.contains(qName);
    if (isTypeNotChanged) ts.restoreVuuidAndLastModified(qName);
  }

  /**
   * Logs the time since the last reset and restarts the watch, so each message times a single
   * step.
   */
  private void logAndResetWatch(Stopwatch watch, String message) {
    LOG.debug(message, watch.elapsed(TimeUnit.MILLISECONDS));
    watch.reset().start();
  }

  private void cacheSystemTypes(final XSDTypeDefinition[] typeDefs, Context context) {

    // Only system imports are cached. The lookup's return value is not kept, because the call is
    // made to fill the cache.
    if (context.isSystemType()) {

      Stopwatch watch = Stopwatch.createStarted();
      // Initialize the TypeServiceCache with known good types on the system.
      // The XsdConverter will try to fetch the Datatype in an XSDTypeDefinition's DD, which will
      // consult the cache, but will use a non caching search method to get the values not in the cache,  for scalability.
      // This will cache all of the DD
      QName[] qnames = new QName[typeDefs.length];

      for (int i = 0; i < typeDefs.length; i++) {
        qnames[i] = XsdUtils.getTypeQNameWithinAE(typeDefs[i]);
      }
      context.getTypeService().getTypeByQualifiedNames(qnames);
      watch.stop();
      logAndResetWatch(watch, "Bulk loading types took: %sms");
    }
  }

  /**
   * Acts only after a preview or a failure. It unlocks every recorded lock and clears the list,
   * then calls cleanupTypes when DTE and locking are both on. Otherwise it deletes incomplete
   * types for a preview, without DTE, or outside ix. An exception here becomes an ImportException
   * with GENERIC_ERROR, which leaves the finally block in place of any exception already in
   * flight.
   */
  private void cleanUp(Context context, boolean success) throws ImportException {
    try {
      if (context.isPreviewMode() || !success) {
        ts.unlockTypes(context.getAllLockedTypeIds());
        context.clearLockedTypeIds();
        if (context.isDteEnabledForDatatype() && shouldLockDatatypes(context, ts)) {
          LOG.debug("cleaning up types created during preview mode.");
          ts.cleanupTypes();
        } else if (context.isPreviewMode() || !context.isDteEnabledForDatatype() || !context.isIxContext()) {
          LOG.debug("deleting incomplete types created during preview mode.");
          context.deleteIncompleteTypes();
        }
      }
    } catch (Exception e) {
      String[] errorCodeArgs = new String[] { e.getMessage() };
      throw new ImportException(context.getDiagnostics(), ErrorCode.GENERIC_ERROR, errorCodeArgs, e);
    }
  }

  /*
   * This is where all of the types actually get created. Once this method is
   * finished all of the typeDefs defined in the schema will be functioning
   * datatypes.
   */
  private Long[] importGlobalTypes(XSDTypeDefinition[] typeDefs, Context context)
      throws ImportException, InvalidTypeException, InvalidNamespaceException {
    // One converter serves the whole array, and ids come back in input order. When a conversion
    // throws, the type's URI, its XSD and the context are logged before the exception propagates.
    int num = typeDefs.length;
    Long[] typeIds = new Long[num];
    XsdConverter xsdConverter = new XsdConverter(context);
    for (int i = 0; i < num; i++) {
      XSDTypeDefinition typeDef = typeDefs[i];
      boolean success = false;
      try {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Importing global type: %s", typeDef.getURI());
        }
        typeIds[i] = xsdConverter.getTypeId(typeDef);
        success = true;
      } finally {
        if (!success) {
          LOG.error("Error when importing type '%s'. XSD: %s\n\nContext: %s", typeDef.getURI(),
              DOMUtils.nodeToStringSafe(typeDef.getElement()), context);
        }
      }
    }
    return typeIds;
  }

  private Long[] importGlobalElementTypes(XSDElementDeclaration[] elements, Context context)
      throws ImportException, InvalidTypeException, InvalidNamespaceException {
    // Ids come back in element order. When a conversion throws, the element's URI is logged before
    // the exception propagates.
    final Long[] typeIds = new Long[elements.length];
    XsdConverter xsdConverter = new XsdConverter(context);
    for (int i = 0; i < elements.length; i++) {
      boolean success = false;
      try {
        Datatype dt = xsdConverter.getElementType(elements[i]);
        typeIds[i] = dt.getId();
        success = true;
      } finally {
        if (success == false) {
          LOG.error("Error when importing global element '%s'", elements[i].getURI());
        }
      }
    }
    return typeIds;
  }

  private InternalImportResult createImportResult(Long[] topLevelTypeIds, Context context, EPackage.Registry registry)
      throws InvalidTypeException {
    // The new ids come from the context, so types created during conversion appear alongside the
    // top-level ids.
    final Long[] newTypeIds = context.getAllTypeIdsCreated();
    final Long[] updatedTypeIds = Datatype.getIds(context.getUpdatedTypes());
    LazyInternalImportResult ir = new LazyInternalImportResult(context.getTypeService(), topLevelTypeIds, newTypeIds,
        updatedTypeIds, context.getDiagnostics(), registry);
    // In preview the datatypes are read now, because cleanUp will discard them right after this
    // returns.
    if (context.isPreviewMode()) {
      // grab all the datatypes now before we rollback
      return ir.createInternalImportResultWithCachedDatatypes();
    } else {
      return ir;
    }
  }

  /**
   * Recursive validation records failures as diagnostics. The first ExceptionImportDiagnostic's
   * wrapped ImportException is rethrown with the diagnostics minus that entry; [warning,
   * exception, info] is thrown with [warning, info]. With no such diagnostic the method returns
   * normally.
   */
  private void finishValidation(XSDTypeDefinition[] typeDefs, XSDElementDeclaration[] elementDefs,
      XsdValidator validator, Context context) throws ImportException {
    validator.validateRecursive(typeDefs, elementDefs);
    ImportDiagnostic[] diagnostics = context.getDiagnostics();
    for (int i = 0; i < diagnostics.length; i++) {
      if (diagnostics[i] instanceof ExceptionImportDiagnostic) {
        ExceptionImportDiagnostic d = (ExceptionImportDiagnostic) diagnostics[i];
        // The ExceptionImportDiagnostic wraps the ImportException that was thrown
        // Not elegant, but get the ImportException and throw that instead
        ImportException e = (ImportException) d.getException();
        e.setDiagnostics((ImportDiagnostic[]) ArrayUtils.remove(diagnostics, i));
        throw e;
      }
    }
  }

  private XSDSchemaLocator getStandaloneXsdSchemaLocator() {
    // Built from this importer's type service and repository provider, so lookups go through the
    // same stores as the rest of the import.
    return DatatypeXsdHelper.getXsdSchemaLocator(ts, dtmRepoProvider);
  }

}
