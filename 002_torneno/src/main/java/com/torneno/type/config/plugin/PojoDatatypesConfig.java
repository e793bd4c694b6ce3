package com.torneno.type.config.plugin;

import com.torneno.common.initialize.HashMigrationFlag;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.core.expr.portable.validation.Validation;
import com.torneno.services.ServiceContext;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.ValidationCode;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.LocaleFormatter;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.config.ImportDiagnostic;
import com.torneno.suiteapi.type.config.ImportDiagnosticSeverity;
import com.torneno.tracing.CloseableSpan;
import com.torneno.tracing.SafeTracer;
import com.torneno.tracing.TracingHelper;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.SystemRecordTypes;
import com.torneno.type.config.pojo.PojoTypeImportResult;
import com.torneno.type.config.pojo.PojoTypeImporter;
import com.torneno.type.config.xsd.JaxbXsdGenerator;
import com.torneno.type.config.xsd.SchemaFactory;
import com.torneno.type.config.xsd.XsdImporter;
import com.torneno.type.config.xsd.XsdUtils;
import com.torneno.type.external.DataStoreSchemaService;
import com.atlassian.plugin.util.VersionStringComparator;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Stopwatch;
import com.google.common.collect.Sets;
import com.sun.xml.bind.v2.runtime.JAXBContextImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.custommonkey.xmlunit.Diff;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * This is the implementation behind Data Type Plugins.
 */
public class PojoDatatypesConfig implements PojoDatatypesRegistry {

  private final static String MIGRATION_FLAG_PREFIX = "system_types_update_";
  private final static Logger LOG = Logger.getLogger(PojoDatatypesConfig.class);
  private final static SuiteConfiguration SUITE_CONFIG = (SuiteConfiguration) ConfigurationFactory
      .getConfiguration(SuiteConfiguration.class);

  /**
   * Imports the types of system and plugin providers.
   */
  private final PojoTypeImporter pojoTypeImporter;
  /**
   * Once we import a type, we keep track of the metadata for that type and each type that it referenced that
   * belongs to its plugin.
   */
  private final Map<String, PojoDatatypeMetadata> registeredPojoDatatypes;

  private final Map<String, Datatype[]> pluginToDtMapping;

  private final boolean hasMigrationOccurred;

  /**
   * Constructs a new <code>PojoDatatypesConfig</code>.
   */
  @Deprecated
  public PojoDatatypesConfig(ServiceContext serviceContext, SafeTracer tracer) throws Exception
  {
    this(new PojoTypeImporter(serviceContext), tracer);
  }

  public PojoDatatypesConfig(PojoTypeImporter pojoTypeImporter, SafeTracer tracer) throws Exception
  {
    this.pojoTypeImporter = pojoTypeImporter;
    this.registeredPojoDatatypes = new HashMap<String, PojoDatatypeMetadata>();
    this.pluginToDtMapping = new HashMap<>();

    // Check if we have already updated our data types to the current Appian version,
    // if not, we need to do that now
    String appianVersion = SUITE_CONFIG.getAppianVersion();

    /*
     * We track two features:
     * (1) Has this Appian version updated system types
     * (2) Has this version of the systemrecordtypes xsd been updated
     */
    HashMigrationFlag migrationFlag = new HashMigrationFlag(getSystemTypesMigrationName(appianVersion));
    // The flag records this MD5 of the system record types XSD together with the version name, so
    // the system types are updated again both on a new Appian version and when that XSD changes
    // within a version.
    String systemRecordTypesHash = getHashForSystemRecordTypes();

    // Stored in a field because getImportResult reads it for every system provider: false selects
    // updateSystemTypes, true selects importSystemTypes.
    hasMigrationOccurred = migrationFlag.hasMigrationOccurred(systemRecordTypesHash);

    if (!hasMigrationOccurred) {
      if (LOG.isInfoEnabled()) {
        LOG.info("Updating system types to version " + appianVersion + " with system record type hash " + systemRecordTypesHash);
      }
      Stopwatch watch = Stopwatch.createStarted();

      createPojoBasedSystemTypes(tracer);

      // The flag is set only after every system provider has registered; if
      // createPojoBasedSystemTypes throws, the flag stays unset and the update is retried on the
      // next start.
      migrationFlag.setMigrationOccurred(systemRecordTypesHash);
      watch.stop();
      ProductMetricsAggregatedDataCollector.recordData("startup.registerDatatypes.totalTimeMs", watch
          .elapsed(TimeUnit.MILLISECONDS));
    }
    // The system types are already up to date, so only the type cache is cleared
    else {
      // Even when no update runs, cached types are dropped so that later lookups read the stored
      // types.
      ExtendedTypeService ets = getExtendedTypeService();
      ets.clearCache();
    }
  }

  private void createPojoBasedSystemTypes(SafeTracer tracer) throws Exception{
    try (CloseableSpan span = tracer.createCloseableSpan("registerSystemDatatypeProviders")) {
      // Each DatatypeSet is registered as a separate traced step, one after another in enum order.
      for (SystemDatatypeProvider.DatatypeSet ds : SystemDatatypeProvider.DatatypeSet.values()) {
        TracingHelper.traceDangerous("registerSystemDatatypeProvider", () -> {
          PojoDatatypesConfig.this.register(new SystemDatatypeProvider(ds));
          return null;
        });
      }
    }
  }

  @VisibleForTesting
  String getSystemTypesMigrationName(String version) {
    // For example, version "20.1" gives the flag name "system_types_update_20.1".
    return MIGRATION_FLAG_PREFIX + version;
  }

  private String getHashForSystemRecordTypes() throws IOException {
    try (InputStream is = SystemRecordTypes.getSystemRecordTypesXsdAsStream()) {
      return DigestUtils.md5Hex(is);
    }
  }

  /**
   * Registers the data types of a system or plugin provider.
   *
   * @param provider A new plugin provider that we need to register the types of.
   */
  @Override
  public void register(final PojoDatatypeMetadataProvider provider) throws AppianException {
    LOG.debug("Module CompleteKey: " + provider.getCompleteKey());
    String deployingPluginVersion = null;
    if (!provider.isSystemPlugin()) {
      // Only non-system providers are cast to DatatypeModuleDescriptor; for system providers the
      // version stays null.
      deployingPluginVersion = ((DatatypeModuleDescriptor) provider).getAppianPluginVersion();
    }

    QName[] qnamesWithinPlugin;
    try {
      qnamesWithinPlugin = TracingHelper.traceDangerous("getQNamesWithinPlugin",
          () -> getQNamesWithinPlugin(provider));
    } catch (AppianException e) {
      // AppianException is rethrown unchanged so callers see the original error code; any other
      // checked exception is wrapped unchecked.
      throw e;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    ExtendedTypeService ets = getExtendedTypeService();
    // The result is aligned index by index with qnamesWithinPlugin, with null where no type exists
    // in K; later code relies on this pairing.
    Datatype[] typesInK = ets.getTypeByQualifiedNames(qnamesWithinPlugin); // in the same index order
    boolean shouldImportPluginDatatypes = true;

    // System providers and a disabled toggle always import; only plugin providers with the toggle
    // on are checked for version and structure changes.
    if (isPluginDTEEnabled() && !provider.isSystemPlugin()) {
      shouldImportPluginDatatypes = shouldImportPluginDatatypes (qnamesWithinPlugin, typesInK, (DatatypeModuleDescriptor) provider, deployingPluginVersion);
    }
    LOG.debug("plugin data type(s) should import: " + shouldImportPluginDatatypes);

    Stopwatch watch = Stopwatch.createStarted();
    boolean systemPlugin = provider.isSystemPlugin();
    final String key = provider.getCompleteKey();

    if (shouldImportPluginDatatypes) {
      PojoTypeImportResult ir = getImportResult(systemPlugin, provider);
      watch.stop();
      LOG.debug("register [" + provider + "] took " + watch.elapsed(TimeUnit.MILLISECONDS) + "ms");
      logImportDiagnostics(key, ir, systemPlugin);
      logImportResults(key, ir);

      // Metadata and the plugin-to-type mapping are kept only for plugin providers; system types
      // are never tracked here, so they cannot be unregistered through this registry.
      if (!systemPlugin) {
        if (PojoDatatypesConfigDsHelper.isDTEEnabledForDataStores()) {
          PojoDatatypesConfigDsHelper.validateAndUpdateDataStoreSchemas(key, ir, getDataStoreSchemaService());
        }

        // The stopwatch is restarted so the second debug message times only the registration, not
        // the import.
        watch.reset().start();
        PojoDatatypeMetadata md = new PojoDatatypeMetadata(ir, deployingPluginVersion);
        registeredPojoDatatypes.put(key, md);

        updatePluginToDtMap(ir.getTopLevelDatatypes(), provider, deployingPluginVersion);

        watch.stop();
        LOG.debug("Type registration of [" + md + "] took " + watch.elapsed(TimeUnit.MILLISECONDS) + "ms");
        }
    } else {
      // The types are not imported, but the types already existing in K are still
      // registered in the plugin-to-datatype mapping
      updatePluginToDtMap(typesInK, provider, deployingPluginVersion);
    }
  }

  private PojoTypeImportResult getImportResult(final boolean isSystemPlugin, final PojoDatatypeMetadataProvider provider) {
    final Set<Class<?>> classes = provider.getClasses();
    final Set<String> packages = provider.getPackages();
    try {
      return TracingHelper.traceDangerous("getImportResult", () -> {
        TracingHelper.setTag("numClasses", classes.size());
        TracingHelper.setTag("systemPlugin", isSystemPlugin);
        TracingHelper.setTag("hasMigrationOccurred", hasMigrationOccurred);
        // An explicit class list takes precedence; packages and the class loader are used only
        // when no classes are given.
        if (!classes.isEmpty()) {
          // System types are updated when the migration has not run, and only imported otherwise;
          // plugin types always go through importTypes.
          return isSystemPlugin ? (!hasMigrationOccurred) ? pojoTypeImporter.updateSystemTypes(classes) : pojoTypeImporter.importSystemTypes(classes)
                  : pojoTypeImporter.importTypes(classes);
        } else {
          final ClassLoader cl = provider.getClassLoader();
          return isSystemPlugin ? (!hasMigrationOccurred) ? pojoTypeImporter.updateSystemTypes(packages, cl) : pojoTypeImporter.importSystemTypes(packages, cl)
                  : pojoTypeImporter.importTypes(packages, cl);
        }
      });
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }


  private void updatePluginToDtMap(Datatype[] typesInK, PojoDatatypeMetadataProvider provider, String deployingPluginVersion) {
    // The arrays might contain null if no corresponding type can be found
    List<Datatype> validTypesInK = Arrays.stream(typesInK).filter(type -> type != null).collect(Collectors.toList());
    // If none of the types resolved, any earlier mapping for this key is left unchanged rather
    // than replaced.
    if (validTypesInK.isEmpty()) {
      return;
    }
    // The whole array is stored, nulls included, so readers such as getKey must skip null entries.
    pluginToDtMapping.put(provider.getCompleteKey(), typesInK);
  }

  /**
   * Make validations to ensure smooth data type evolution. Here we validate that we should import the
   * plugin datatypes.
   *
   * If no type is structurally different from its type in K and no type is new, the import is skipped.
   *
   * If no metadata is registered for the plugin, new types are imported, but structurally different
   * types are logged as warnings and the import is skipped.
   *
   * If metadata is registered for the plugin, the import happens only when the plugin version was
   * incremented; otherwise the differences are logged as errors and the import is skipped.
   *
   * @return true if we should import the plugin datatypes.
   */
  private boolean shouldImportPluginDatatypes (
          QName[] qnamesWithinPlugin,
          Datatype[] typesInK,
          DatatypeModuleDescriptor provider,
          String deployingPluginVersion
  ) throws AppianException {
    LOG.debug("QNames within the plugin: " + Arrays.toString(qnamesWithinPlugin));
    LOG.debug("QNames exist in K: " + Arrays.toString(typesInK));
    Map <QName, Diff> diffs = getDiffs(provider, qnamesWithinPlugin, typesInK);
    boolean anyTypeStructurallyDifferent = anyTypeStructurallyDifferent(diffs.values());

    PojoDatatypeMetadata registeredPluginMetadata = getPojoDatatypeMetadata(provider.getCompleteKey());
    // A null in typesInK marks a qname that is not yet in K, that is, a new type.
    if (anyTypeStructurallyDifferent || anyNewDts(typesInK)) {
      // Without registered metadata there is no earlier version to compare with, for example after
      // a restart before this plugin registered again.
      if (registeredPluginMetadata == null) { // no metadata registered for this plugin
        if (anyTypeStructurallyDifferent)  { // structurally different types, plugin version unknown
          logMessages (qnamesWithinPlugin, diffs, provider, false);
          return false;
        }
        else{ // only new types are contributed
          return true;
        }
      }
      else {
        String registeredPluginVersion = registeredPluginMetadata.getAppianPluginVersion();
        VersionStringComparator versionStringComparator = new VersionStringComparator();
        LOG.debug("DeployingPluginVersion: " + deployingPluginVersion);
        LOG.debug("RegisteredPluginVersion: " + registeredPluginVersion);
        // The deploying version must be strictly greater; for example "1.0.1" against "1.0.0"
        // imports, while an equal "1.0.0" logs errors and skips.
        int compareResult = versionStringComparator.compare(deployingPluginVersion, registeredPluginVersion);

        if (compareResult > 0){ // plugin dev increments version
          return true;
        }
        else { // plugin dev does not increment their version but has DT plugin change
          logMessages (qnamesWithinPlugin, diffs, provider, true);
          return false;
        }
      }
    }

    // Reached only when every type already exists in K and is identical, so re-importing would
    // change nothing.
    return false;
  }

  /**
   * Generate a set of xsd schemas from a data type provider
   */
  private Set<XSDSchema> generateXSDSchemas(DatatypeModuleDescriptor provider) throws AppianException {
    if (!provider.getClasses().isEmpty()) {
      return SchemaFactory.getSchemas(PojoTypeImporter.getZipOfXsds(new JaxbXsdGenerator(), provider.getClasses()));
    } else {
      return SchemaFactory.getSchemas(PojoTypeImporter.getZipOfXsds(new JaxbXsdGenerator(), provider
          .getPackages(), provider.getClassLoader()));
    }
  }

  /**
   * Builds a map from qname in xsd, to type def object in xsd
   */
  private Map<QName, XSDTypeDefinition> buildQNameToTypeDefMap(Set<XSDSchema> schemas, QName[] qnames) {
    XSDTypeDefinition[] typeDefs = XsdImporter.extractNonSystemTypeDefs(XsdUtils.getElementDeclarations(
        schemas), XsdUtils.getTypeDefs(schemas), true);
    // Only the plugin's own qnames are looked up among the non-system type definitions of the
    // generated schemas.
    return XsdUtils.findTypeDefs(Sets.newHashSet(qnames), typeDefs);
  }

  /**
   * Creates a map from qname, to the diff with comparison to K type (null if the type is not in K)
   */
  private Map<QName, Diff> compareTypesStructure(final QName[] qnames, final Datatype[] typesInK, final Map<QName, XSDTypeDefinition> qnameToTypeDef) throws AppianException {
    // at each index where the type exists in k, diff the type from K with the type from the provider
    Map <QName, Diff> qnameToDiff =  new HashMap<>();
    for (int i = 0; i < qnames.length; i++) {
      // Diffing happens only where K holds the type; a null entry is stored for new types so the
      // map still holds every qname.
      if (typesInK[i] != null) {
        try {
          // Any failure while diffing is wrapped as AppianException, which aborts the whole check
          // for this provider.
          Diff diff = XsdUtils.getTypeDiff(typesInK[i], qnameToTypeDef.get(qnames[i]), true);
          qnameToDiff.put(qnames[i], diff);

        } catch (Exception e) {
          throw new AppianException(e);
        }
      } else {
        qnameToDiff.put(qnames[i], null);
      }
    }
    return qnameToDiff;
  }

  /**
   * Given a plugin and DTs within it, generate XSDs from this plugin and compare it with the DTs in K.
   *
   * @return a map from qname in this plugin to the diff between its type in K and its type in this plugin
   */
  private Map<QName,Diff> getDiffs(DatatypeModuleDescriptor provider, QName[] qnamesWithinPlugin, Datatype[] typesInK) throws AppianException {
    Set<XSDSchema> schemas = generateXSDSchemas(provider);
    Map<QName, XSDTypeDefinition> qnameToTypeDef = buildQNameToTypeDefMap(schemas, qnamesWithinPlugin); // qnames in the plugin to type def object in xsd
    return compareTypesStructure(qnamesWithinPlugin, typesInK, qnameToTypeDef);
  }

  /**
   * Checks if any of the types are different.
   * The diffs can contain nulls for Data Types that do not have an equivalent Data Type in K.
   */
  private boolean anyTypeStructurallyDifferent(Collection<Diff> diffs) {
    for (Diff diff : diffs) {
      if (diff == null) {
        // Diff is null when no Data Type can be found in K
        continue;
      }
      // Only an exact match counts as unchanged; any non-identical diff marks the type as
      // structurally different.
      if (!diff.identical()) {
        return true;
      }
    }
    return false;
  }

  private static boolean anyNewDts(Datatype[] typesInK) {
    for (Datatype dt : typesInK) {
      if (dt == null) {
        return true;
      }
    }
    return false;
  }

  private void logMessages(QName[] qnames, Map<QName, Diff> qnameToDiff, DatatypeModuleDescriptor provider, boolean currentPluginVersionKnown) {
    for (int i = 0; i < qnames.length; i++) {
      Diff diff = qnameToDiff.get(qnames[i]);
      // Identical types are skipped; new types, whose diff is null, are still reported with the
      // changed ones.
      if (diff != null && diff.identical()) {
        continue;
      }
      if (currentPluginVersionKnown) { // version known but not incremented, log errors
        LOG.error(ErrorCode.DT_PLUGIN_VERSION_NOT_INCREMENTED
                .getMessageWithCode(new LocaleFormatter(Locale.US), qnames[i],
                        provider.getPluginKey(), provider.getModuleKey()));
      }
      else { // plugin version unknown, log warnings only
        LOG.warn(ErrorCode.DT_PLUGIN_VERSION_UNKNOWN
                .getMessageWithCode(new LocaleFormatter(Locale.US), qnames[i],
                        provider.getPluginKey(), provider.getModuleKey()));
      }
    }
  }

  private QName[] getQNamesWithinPlugin(PojoDatatypeMetadataProvider provider) throws AppianException {
    JaxbXsdGenerator jaxbXsdGenerator = new JaxbXsdGenerator();
    Set<Class<?>> classes = provider.getClasses();
    Set<QName> qnamesWithinPlugin = Sets.newHashSet();
    // if classes are specifically given
    if (!classes.isEmpty()) {
      JAXBContextImpl jaxbContext;
      try {
        jaxbContext = (JAXBContextImpl) jaxbXsdGenerator.getJaxbContext(classes);
      } catch (Exception e) {
        throw new AppianException(ErrorCode.POJO_DT_IMPORT_CANNOT_GENERATE_XSDS_FROM_CLASSES, e,
                classes.toString());
      }
      // A class can map to several type names, so all of them are collected; the set removes
      // duplicates.
      for (Class clz : classes) {
        qnamesWithinPlugin.addAll(jaxbContext.getBeanInfo(clz).getTypeNames());
      }
    } else { // if classes are not specifically given, we get it from packages
      JAXBContextImpl jaxbContext;
      Set<Class> allClasses;
      try {
        jaxbContext = jaxbXsdGenerator.getJaxbContext(provider
                .getPackages(), provider.getClassLoader());
        // The context also holds beans from referenced classes outside the provider's packages,
        // which the loop below filters out.
        allClasses = jaxbContext.getTypeInfoSet().beans().keySet();
      } catch (Exception e) {
        throw new AppianException(ErrorCode.POJO_DT_IMPORT_CANNOT_GENERATE_XSDS_FROM_PACKAGES, e,
                provider.getPackages().toString());
      }
      for (Class clz : allClasses) {
        for (String packagePath: provider.getPackages()) {
          // Only add the types of classes in one of the provider's packages
          if (clz.getPackage().getName().equals(packagePath)) {
            qnamesWithinPlugin.addAll(jaxbContext.getBeanInfo(clz).getTypeNames());
          }
        }
      }
    }
    // The order comes from a HashSet and is arbitrary, but typesInK and the diffs are built from
    // this same array, so the index pairing still holds.
    return qnamesWithinPlugin.toArray(new QName[0]);
  }

  private boolean isPluginDTEEnabled() {
    FeatureToggleConfiguration ftc = (FeatureToggleConfiguration) ConfigurationFactory.getConfiguration(FeatureToggleConfiguration.class);
    return ftc.isPluginDTEEnabled();
  }

  @VisibleForTesting
  DataStoreSchemaService getDataStoreSchemaService() {
    return PojoDatatypesConfigDsHelper.getDataStoreSchemaService();
  }

 
  private void logImportDiagnostics(String key, PojoTypeImportResult ir, boolean systemTypes) {
    // Plugin diagnostics are logged whenever WARN is enabled; system type diagnostics are logged
    // only at DEBUG, to keep startup logs short.
    if ((LOG.isEnabledFor(Level.WARN) && !systemTypes) || LOG.isEnabledFor(Level.DEBUG)) {
      ImportDiagnostic[] diagnostics = ir.getDiagnostics();
      if (diagnostics != null && diagnostics.length > 0) {
        for (ImportDiagnostic d : diagnostics) {
          logImportDiagnostic(key, d);
        }
      }
    }
  }

  private void logImportResults(String key, PojoTypeImportResult ir) {
    if (LOG.isDebugEnabled()) {
      Datatype[] newDts = ir.getNewDatatypes();
      if (newDts != null && newDts.length != 0) {
        List<String> newDtStrings = new ArrayList<>();
        List<String> allNewDtStrings = new ArrayList<>();
        for (Datatype newDt : newDts) {
          String s = newDt.getName() + " [id=" + newDt.getId() + ", qname=" + newDt.getQualifiedName() + "]";
          allNewDtStrings.add(s);
          if (!newDt.isAutoGeneratedType()) {
            newDtStrings.add(s);
          }
        }
        LOG.info(key + ": New data types created (" + newDtStrings.size() + "): " + StringUtils.join(
            newDtStrings, ", "));
        if (LOG.isDebugEnabled()) {
          LOG.debug(key + ": All new data types created (" + allNewDtStrings.size() + "): " + StringUtils
              .join(allNewDtStrings, ", "));
        }
      } else {
        LOG.debug(key + ": No new data types created.");
      }
    }
  }

  @Override
  public String getKey(final QName datatypeQName) {
    if (datatypeQName == null) {
      throw new NullPointerException("null datatype qname received");
    }

    // This is a linear search over every mapped plugin; if several plugins map the same qname,
    // whichever the HashMap iterates first wins.
    for(Map.Entry<String, Datatype[]> entry : pluginToDtMapping.entrySet()){
      for (Datatype newDatatype : entry.getValue()) {
        // the mapped arrays may contain null for types not found in K
        if (newDatatype != null && datatypeQName.equals(newDatatype.getQualifiedName())) {
          return entry.getKey();
        }
      }
    }
    return null; // not found any associated pluginkey
  }

  /**
   * Given a module descriptor, unregister the data type plugin.
   *
   * @param provider The provider whose types are being unregistered
   */
  @Override
  public void unregister(final PojoDatatypeMetadataProvider provider) {
    final String key = provider.getCompleteKey();
    // With plugin evolution enabled the key mapping is kept, so getKey still finds the owning
    // plugin and a redeploy can be compared with the registered metadata; the metadata also stays
    // for the version check.
    if (isPluginDTEEnabled()) {
      unregister(key, false);
    }
    else {
      unregister(key, true);
    }
  }

  /**
   * Unregisters pojo datatypes with the provided key.  If removeKey is false, does not remove key from
   * pluginToDtMapping; otherwise, do removal.
   */
  public void unregister(final String key, final boolean removeKey) {
    PojoDatatypeMetadata md;
    if (!removeKey) {
      md = registeredPojoDatatypes.get(key);
    } else {
      // Metadata and mapping are removed together so no mapping outlives its metadata.
      md = registeredPojoDatatypes.remove(key);
      pluginToDtMapping.remove(key);
    }

    if (md != null) {
      // Only the types this provider newly created are unregistered from validation; pre-existing
      // types it referenced are left alone.
      unregister(EvaluationEnvironment.getValidation(), md.getNewDatatypes());
    }
  }

  private void unregister(final Validation validation, final Set<Datatype> datatypes) {
    if (datatypes == null) {
      return;
    }
    for (Datatype datatype : datatypes) {
      unregister(validation, datatype);
    }
  }

  private void unregister(final Validation validation, final Datatype datatype) {
    if (datatype == null) {
      return;
    }
    final Long typeId = datatype.getId();
    // Types are unregistered by id; the datatype itself is not deleted here.
    validation.unregister(typeId);
  }

  /**
   * Retrieves metadata for a pojo datatype (if registered).
   *
   * You must ensure proper synchronization yourself, unless you don't need it.
   *
   * @param key The complete key for a pojo datatype
   * @return The data structure with metadata for a pojo datatype
   */
  @Override
  public PojoDatatypeMetadata getPojoDatatypeMetadata(final String key) {
    return registeredPojoDatatypes.get(key);
  }


  /**
   * Logs the data type creation diagnostics at a level appropriate for the severity.
   *
   * @param key The complete key of the provider
   * @param d The diagnostic to log
   */
  private void logImportDiagnostic(String key, ImportDiagnostic d) {
    if (ImportDiagnosticSeverity.INFORMATION_LITERAL.equals(d.getSeverity())) {
      // Identical pre-existing type notices are suppressed because every unchanged type would
      // produce one on each registration.
      if (!ValidationCode.XSD_IMPORT_PRE_EXISTING_TYPE_IDENTICAL.equals(d.getErrorCode())) {
        LOG.info(key + ": " + d.getMessage(Locale.US));
      }
    } else if (ImportDiagnosticSeverity.WARNING_LITERAL.equals(d.getSeverity())) {
      LOG.warn(key + ": " + d.getMessage(Locale.US));
    } else if (ImportDiagnosticSeverity.ERROR_LITERAL.equals(d.getSeverity())) {
      LOG.error(key + ": " + d.getMessage(Locale.US));
    } else if (ImportDiagnosticSeverity.FATAL_LITERAL.equals(d.getSeverity())) {
      LOG.fatal(key + ": " + d.getMessage(Locale.US));
    }
  }

  private ExtendedTypeService getExtendedTypeService() {
    return ((ExtendedTypeService) ServiceLocator.getService(
        ServiceLocator.getAdministratorServiceContext(), "extended-type-service"));
  }

}
