/*
 * Runs staged checks of a Teneo/Hibernate-backed data store (the data source connection, the type
 * mapping annotations, the mappings of the store rebuilt by getNewStoreWithoutSecurity, and
 * finally the live database schema), then generates or applies schema DDL once they pass. Each
 * stage caches its outcome in a list field: null means not yet run, empty means passed, and a
 * non-empty list holds the error items. The private ensure methods run earlier stages on demand
 * and throw IllegalStateException when one failed, so callers need not follow a fixed order. The
 * hbds field is shared mutable state: stages close it, swap its packages or replace it. The schema
 * and DDL methods read its Hibernate configuration while the thread package registry is set. DDL
 * comes from Hibernate's hbm2ddl tools through a temporary file and is returned with \r\n line
 * endings and per-table column type snapshots.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.common.xml.XsdLexicalValueConverter;
import com.torneno.rdbms.PerformanceLog;
import com.torneno.rdbms.common.DataSourceMetadata;
import com.torneno.rdbms.common.schema.SchemaManager;
import com.torneno.rdbms.hb.HbConfigurationHelper;
import com.torneno.rdbms.hb.SchemaManagerHbImpl;
import com.torneno.rdbms.hb.ValidateConnectionWork;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ValidationCode;
import com.torneno.suiteapi.common.ValidationItem;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.external.DataStoreValidator;
import com.torneno.type.external.ValidationResult;
import com.torneno.type.external.config.DataStoreConfig;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageRegistryImpl;
import org.eclipse.emf.teneo.PackageRegistryProvider;
import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.Session;
import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Settings;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.Mapping;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.Table;
import org.hibernate.tool.hbm2ddl.SchemaExport;
import org.hibernate.tool.hbm2ddl.SchemaUpdate;
import org.hibernate.tool.hbm2ddl.SchemaValidator;

public class TeneoDataStoreValidator implements DataStoreValidator {

    private static final Logger LOG = Logger.getLogger(TeneoDataStoreValidator.class);

    /**
     * DDL text returned by this class is normalised to this line ending by
     * convertToWindowsNewlines.
     */
    private static final String WINDOWS_NEWLINE = "\r\n";
    /**
     * These delimit the header comment block and the commented-out create section built by
     * getEndUserDdlScript.
     */
    private static final String SQL_MULTILINE_COMMENT_START = "/*";
    private static final String SQL_MULTILINE_COMMENT_END = "*/";

    // HB messages to detect and replace in some cases:
    private static final String HB_MSG_MAP_WITH_INSERT_UPDATE = "(should be mapped with insert=\"false\" update=\"false\")";

    private final DataStoreConfig dsc;
    /**
     * Not final: validateSecurityTypeMappingAnnotations replaces it with a newly built store, and
     * every later schema or DDL method then works on that replacement.
     */
    private AppianHbSessionDataStore hbds;
    /**
     * Captured at construction, before validateDataSource temporarily empties the store's package
     * list, so the mapping stage can initialize with the original types.
     */
    private final EPackage[] userMappedTypes;
    /**
     * Receives the prepare and execute timings of successful schema validations.
     */
    private final PerformanceLog perflog;

    /** loaded during validateDataSource() */
    private DataSourceMetadata dbMd = null;

    /*
     * The 3 fields below are used during validation to determine the current stage of validation.
     */

    /** loaded during validateDataSource() */
    private List<ValidationItem> dataSourceErrorsList = null;

    /** loaded during validateTypeMappingAnnotations() */
    private List<ValidationItem> mappingAnnotationErrorsList = null;

    /** loaded during validateSecurityTypeMappingAnnotations() */
    private List<ValidationItem> securityAnnotationErrorsList = null;

    private final EPackage.Registry userTypeRegistry; // used when calling getNewStoreWithoutSecurity()
    private final Properties hbdsProps; // for same reason as userTypeRegistry

    /**
     * Constructs a new validator for the given appian data store
     * 
     * @param dsc
     *            the data store config
     * @param uninitializedHbds
     *            the uninitialized Hibernate data store
     */
    TeneoDataStoreValidator(final DataStoreConfig dsc, final AppianHbSessionDataStore uninitializedHbds) {
        // The registry and Teneo properties are read now, from the uninitialized store, because
        // the security stage needs them to build a replacement after the original store has been
        // closed.
        this.dsc = dsc;
        this.hbds = uninitializedHbds;
        this.userTypeRegistry = uninitializedHbds.getDatatypesToBeStored();
        this.hbdsProps = uninitializedHbds.getTeneoProperties();
        this.perflog = new PerformanceLog();
        this.userMappedTypes = hbds.getEPackages();
    }

    @Override
    public void close() {
        // Closes whichever store hbds refers to at this moment, which is the rebuilt one once the
        // security stage has run.
        hbds.close();
    }

    @Override
    public ValidationResult validateAll() throws AppianException {
        // Stages run in order and stop at the first one that reports errors. Data source errors go
        // in the first slot of the result, mapping and security errors both go in the second, and
        // schema errors go in the third; each stage also caches its own outcome in its field.
        final List<ValidationItem> dataSourceValidationItems = validateDataSource();
        if (!dataSourceValidationItems.isEmpty()) {
            return new ValidationResult(dataSourceValidationItems, null, null);
        }

        final List<ValidationItem> mappingAnnotationsValidationItems = validateTypeMappingAnnotations();
        if (!mappingAnnotationsValidationItems.isEmpty()) {
            return new ValidationResult(null, mappingAnnotationsValidationItems, null);
        }

        final List<ValidationItem> securityAnnotationsValidationItems = validateSecurityTypeMappingAnnotations();
        if (!securityAnnotationsValidationItems.isEmpty()) {
            return new ValidationResult(null, securityAnnotationsValidationItems, null);
        }

        final List<ValidationItem> schemaValidationItems = validateDataSourceSchema();
        if (!schemaValidationItems.isEmpty()) {
            return new ValidationResult(null, null, schemaValidationItems);
        }

        // All four stages passed, so an empty result is returned.
        return new ValidationResult();
    }

    @Override
    public List<ValidationItem> validateDataSource() {
        Session s = null;

        // Saved so that the finally block can put the mappings back whether the connection check
        // passes or fails.
        final EPackage[] originalPackages = hbds.getEPackages();
        final EPackage.Registry originalRegistry = hbds.getPackageRegistry();

        // initialize() below must run on an uninitialized store, so any store left initialized by
        // an earlier stage is closed first.
        if (hbds.isInitialized()) {
            hbds.close();
        }

        try {
            // Validate the connection only, without the type mappings; the originals are restored afterwards.
            hbds.setEPackages(new EPackage[0]);
            hbds.setPackageRegistry(new EPackageRegistryImpl());

            hbds.initialize();
            s = hbds.getSessionFactory().openSession();

            // ValidateConnectionWork runs on the session's JDBC connection and records either the
            // database metadata or the exception it hit.
            final ValidateConnectionWork w = new ValidateConnectionWork();

            s.doWork(w);

            if (!w.isValid()) {
                // Rethrown so that the catch below turns it into the single data source error
                // item.
                throw w.getException();
            }

            // The metadata is kept for getDataSourceMetadata and for the DDL script header built
            // in getEndUserDdlScript.
            dbMd = w.getDataSourceMetadata();
            dataSourceErrorsList = Collections.emptyList();
        } catch (final Exception e) {
            // Any exception is reported as a data source error.
            if (LOG.isDebugEnabled()) {
                LOG.debug("Error detected during data source validation.", e);
            }

            final String msg = getMessageFromException(e);
            // The item carries the data source key alongside the decorated message.
            final ValidationItem vi = new ValidationItem(ValidationCode.RDBMS_INVALID_DATA_SOURCE, dsc.getDataSourceKey(), msg);

            dataSourceErrorsList = new ArrayList<ValidationItem>();
            dataSourceErrorsList.add(vi);
        } finally {
            closeSessionSafe(s);

            // The store is closed even on success, which leaves it uninitialized and holding its
            // original packages for the mapping stage.
            hbds.close();

            hbds.setEPackages(originalPackages);
            hbds.setPackageRegistry(originalRegistry);
        }

        // Each direct call re-runs the check and overwrites the cached list; the ensure method
        // runs it only while the list is still null.
        return dataSourceErrorsList;
    }

    private void closeSessionSafe(final Session s) {
        // Closes the session, logging instead of throwing any error.
        if (s != null) {
            try {
                s.close();
            } catch (final Exception e2) {
                LOG.error("Could not close the session: " + s, e2);
            }
        }
    }

    /**
     * Runs validateDataSource lazily while its outcome is unknown (null), then throws
     * IllegalStateException with the cached items if it failed; an empty list lets the caller
     * proceed.
     */
    private void ensureDataSourceIsValid() {
        // validate the ds when this check is first called:
        if (dataSourceErrorsList == null) {
            validateDataSource();
        }

        if (!dataSourceErrorsList.isEmpty()) {
            throw new IllegalStateException("The data source is not accessible: " + dataSourceErrorsList);
        }
    }

    @Override
    public DataSourceMetadata getDataSourceMetadata() {
        ensureDataSourceIsValid();

        // This is non-null here, because a passing validation stores the metadata before the error
        // list is set to empty.
        return dbMd;
    }

    @Override
    public List<ValidationItem> validateTypeMappingAnnotations() {
        ensureDataSourceIsValid();

        // This is the same close-before-initialize step as in the data source stage.
        if (hbds.isInitialized()) {
            hbds.close();
        }

        final EPackage[] originalPackages = hbds.getEPackages();

        try {
            // Initializing with the user types is the actual check: invalid mapping annotations
            // make this call throw.
            hbds.setEPackages(userMappedTypes);

            hbds.initialize();

            // If we got here, the Teneo mappings are valid and should not 
            // need validating again.
            mappingAnnotationErrorsList = Collections.emptyList();
        } catch (final Exception e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Error from Teneo initialization.", e);
            }

            String msg = getMessageFromException(e);

            // Hibernate says "should be mapped with insert="false" update="false"";
            // rename these to the annotation attribute names insertable and updatable.
            if (e instanceof MappingException) {
                // Example: a message containing insert="false" update="false" becomes
                // insertable="false" updatable="false". Every occurrence of insert and update in
                // the whole message is renamed.
                if (msg.contains(HB_MSG_MAP_WITH_INSERT_UPDATE)) {
                    msg = msg.replace("insert", "insertable").replace("update", "updatable");
                }
            }

            final ValidationItem vi = new ValidationItem(ValidationCode.RDBMS_INVALID_TYPE_MAPPING_ANNOTATION, msg);
            mappingAnnotationErrorsList = new ArrayList<ValidationItem>();
            mappingAnnotationErrorsList.add(vi);
        } finally {
            // Only the package list is restored here; on success the store stays initialized with
            // the user types until the security stage closes it.
            hbds.setEPackages(originalPackages);
        }

        return mappingAnnotationErrorsList;
    }

    @Override
    public List<ValidationItem> validateSecurityTypeMappingAnnotations() {
        // Both earlier stages must have passed; otherwise IllegalStateException is thrown before
        // the store is replaced.
        ensureDataSourceIsValid();
        ensureTypeMappingAnnotationsAreValid();

        if (hbds.isInitialized()) {
            hbds.close();
        }

        // The closed store is dropped and replaced by one built from the data store config and
        // from the registry and properties captured in the constructor.
        hbds = AppianHbSessionDataStore.getNewStoreWithoutSecurity(dsc, userTypeRegistry, hbdsProps);

        try {
            // Any initialization failure of the new store becomes the single security error item.
            hbds.initialize();

            // If we got here, the Teneo mappings are valid.
            securityAnnotationErrorsList = ImmutableList.of();
        } catch (final Exception e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Error from Teneo initialization.", e);
            }

            final String msg = getMessageFromException(e);
            final ValidationItem vi = new ValidationItem(ValidationCode.RDBMS_INVALID_SECURITY_MAPPING_ANNOTATION, msg);
            securityAnnotationErrorsList = new ArrayList<ValidationItem>();
            securityAnnotationErrorsList.add(vi);
        }

        // There is no finally step here, so hbds stays the new store whether its initialization
        // passed or failed.
        return securityAnnotationErrorsList;
    }

    /**
     * This is the same lazy gate as ensureDataSourceIsValid, applied to the mapping stage.
     */
    private void ensureTypeMappingAnnotationsAreValid() {
        // Validate the type mappings when this check is first called:
        if (mappingAnnotationErrorsList == null) {
            validateTypeMappingAnnotations();
        }

        if (!mappingAnnotationErrorsList.isEmpty()) {
            throw new IllegalStateException("The data store is not initialized, because the type mapping annotations " + "are invalid: " + mappingAnnotationErrorsList);
        }
    }

    /**
     * Gate for the schema and DDL methods. Running the security stage here also triggers the two
     * earlier gates, because validateSecurityTypeMappingAnnotations calls them.
     */
    private void ensureAllTypeMappingsAreValid() {
        // Run the checks if they have not already been run:
        if (securityAnnotationErrorsList == null) {
            validateSecurityTypeMappingAnnotations();
        }

        if (!securityAnnotationErrorsList.isEmpty()) {
            throw new IllegalStateException("The data store is not initialized, because types could not be secured: " + securityAnnotationErrorsList);
        }
    }

    @Override
    public List<ValidationItem> validateDataSourceSchema() throws AppianException {
        // Timing example: if start is 1000 ms and validate() begins at 1250 and ends at 1400,
        // prepare is 250 (the gates plus the settings build) and execute is 150. Only a successful
        // validation is logged.
        long prepare = 0L;
        long execute = 0L;
        long start = System.currentTimeMillis();

        List<ValidationItem> l;

        ensureDataSourceIsValid();
        ensureAllTypeMappingsAreValid();

        final Configuration hbCfg = hbds.getHibernateConfiguration();
        // Teneo resolves EMF packages through this per-thread registry while Hibernate works, and
        // the outer finally clears it on every exit path.
        PackageRegistryProvider.getInstance().setThreadPackageRegistry(hbds.getPackageRegistry());

        try {

            Settings hbSettings = null;
            try {
                final SchemaValidator sv;
                try {
                    // A failure to build the settings or the validator is not a schema error. It
                    // is raised as an exception with the cannot-validate-schema code instead of
                    // being returned as a validation item.
                    hbSettings = HbConfigurationHelper.buildSettings(hbCfg);
                    sv = new SchemaValidator(hbCfg, hbSettings);
                } catch (final Exception e) {
                    final String msg = getMessageFromException(e);
                    throw new AppianException(ErrorCode.DATA_STORE_CONFIGS_CANNOT_VALIDATE_SCHEMA, e, new Object[] { msg });
                }

                try {
                    prepare = System.currentTimeMillis() - start;
                    start = System.currentTimeMillis();

                    // validate() compares the mapped tables and columns with the database and
                    // signals a mismatch by throwing HibernateException.
                    sv.validate();

                    execute = System.currentTimeMillis() - start;
                    perflog.logVerify(dsc.getNameForLog(), prepare, execute);

                    l = Collections.emptyList();
                } catch (final HibernateException e) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Error detected by Hibernate's schema validation.", e);
                    }

                    // Hibernate's message is used as it is, without the decoration that
                    // getMessageFromException adds.
                    final String msg = e.getMessage();

                    final ValidationItem vi = new ValidationItem(ValidationCode.RDBMS_INVALID_DATA_SOURCE_SCHEMA, msg);

                    // Schema validation results are not cached, so each call re-checks the current schema.
                    final List<ValidationItem> schemaViList = new ArrayList<ValidationItem>();
                    schemaViList.add(vi);
                    return schemaViList;

                }
            } finally {
                // always release the connection provider of the built settings
                if (hbSettings != null) {
                    // The connection provider of the built settings is closed on every exit path;
                    // the step is skipped when buildSettings itself threw and hbSettings is still
                    // null.
                    hbSettings.getConnectionProvider().close();
                }
            }

            return l;
        } finally {
            PackageRegistryProvider.getInstance().setThreadPackageRegistry(null);
        }
    }

    @Override
    public String getSchemaCreationDdl() throws AppianException {
        // Returns the full create DDL, including drop statements, through the justCreate=false
        // path.
        return getSchemaCreateDdlAndTables().getDdlString();
    }

    @Override
    public DdlStringAndTableMappings getSchemaCreateDdlAndTables() throws AppianException {
        return getSchemaCreateDdlAndTables(false);
    }

    /**
     * Generates the schema creation DDL without the drop statements (the justCreate flag of
     * SchemaExport.execute is set to true).
     * 
     * @return the DdlStringAndTableMappings that includes the DDL string for creating the schema and the table
     *         mappings
     * @throws AppianException
     *             on error
     */
    public DdlStringAndTableMappings getSchemaCreateDdlAndTablesNoDrop() throws AppianException {
        return getSchemaCreateDdlAndTables(true);
    }

    @Override
    public String getSchemaUpdateDdl() throws AppianException {
        return getSchemaUpdateDdlAndTables().getDdlString();
    }

    @Override
    public DdlStringAndTableMappings getSchemaUpdateDdlAndTables() throws AppianException {
        // All three validation stages must pass, so the DDL reflects the store built by the
        // security stage.
        ensureDataSourceIsValid();
        ensureAllTypeMappingsAreValid();

        File ddlTempFile = null;
        PackageRegistryProvider.getInstance().setThreadPackageRegistry(hbds.getPackageRegistry());
        try {
            // SchemaUpdate writes its script to a file, so a temporary file is created, read back
            // and then deleted in finally.
            ddlTempFile = createTempFileForDdlScript();

            final Configuration hbCfg = hbds.getHibernateConfiguration();
            final Settings hbSettings = HbConfigurationHelper.buildSettings(hbCfg);

            final SchemaUpdate su = new SchemaUpdate(hbCfg, hbSettings);
            su.setOutputFile(ddlTempFile.getAbsolutePath());
            su.setFormat(true);
            su.setDelimiter(";");
            // With halt-on-error off, failures are collected rather than thrown and are checked
            // after execute().
            su.setHaltOnError(false);
            // This neither prints the script nor applies it to the database; only the output file
            // is written, from a comparison with the current database schema.
            su.execute(false, false);

            final List<Exception> exceptions = su.getExceptions();
            if (exceptions != null && !exceptions.isEmpty()) {
                // All collected messages are joined with "; " into one exception with the
                // cannot-generate-DDL code.
                final String msg = getMessageFromExceptions(exceptions);
                throw new AppianException(ErrorCode.DATA_STORE_CONFIGS_CANNOT_GENERATE_DDL, msg);
            }

            String ddl = FileUtils.readFileToString(ddlTempFile, "UTF-8");
            ddl = convertToWindowsNewlines(ddl);
            return new DdlStringAndTableMappings(ddl, hbCfg.getTableMappings(), hbSettings.getDialect(), hbCfg.buildMapping());
        } catch (final AppianException e) {
            // Rethrown unchanged so that the generic catch below does not wrap it a second time.
            throw e;
        } catch (final Exception e) {
            throw new AppianException(ErrorCode.DATA_STORE_CONFIGS_CANNOT_GENERATE_DDL, e, new Object[] { e.getMessage() });
        } finally {
            PackageRegistryProvider.getInstance().setThreadPackageRegistry(null);
            // deleteQuietly ignores a null file, which is what remains when creating the temporary
            // file threw.
            FileUtils.deleteQuietly(ddlTempFile);
        }
    }

    @Override
    public String getEndUserDdlScript(final String username) throws AppianException {
        ensureDataSourceIsValid();
        ensureAllTypeMappingsAreValid();

        final LinkedHashMap<String, String> headerProperties = new LinkedHashMap<String, String>();
        final String dscName = dsc.getName();
        // A blank data store name leaves the Data Store line out of the header.
        if (!StringUtils.isBlank(dscName)) {
            headerProperties.put("Data Store", dsc.getName());
        }
        final Timestamp now = new Timestamp(System.currentTimeMillis());
        // The creation time is written in XSD dateTime lexical form.
        final String nowStr = XsdLexicalValueConverter.convertToXsdLexicalDateTime(now);
        headerProperties.put("Created", nowStr);
        headerProperties.put("By", username);

        final String aeVersion = ((SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class)).getAppianVersion();
        headerProperties.put("Appian Version", aeVersion);
        // dbMd is set here because ensureDataSourceIsValid passed above.
        headerProperties.put("Target Database", dbMd.getDatabaseProductName() + " " + dbMd.getDatabaseProductVersion());
        headerProperties.put("Database Driver", dbMd.getDriverName() + " " + dbMd.getDriverVersion());

        // The overload repeats the gates, which return at once because the outcomes are already
        // cached.
        return getEndUserDdlScript(headerProperties);
    }

    @Override
    public String getEndUserDdlScript(final LinkedHashMap<String, String> headerProperties) throws AppianException {
        ensureDataSourceIsValid();
        ensureAllTypeMappingsAreValid();

        final StringBuilder sb = new StringBuilder();

        // Script layout: a header comment of key: value lines, then the live update DDL, then the
        // full create DDL inside a comment opened by the WARNING line and closed at the end.
        sb.append(SQL_MULTILINE_COMMENT_START).append(WINDOWS_NEWLINE);

        final Set<Map.Entry<String, String>> entrySet = headerProperties.entrySet();
        for (final Map.Entry<String, String> entry : entrySet) {
            // Newlines are flattened and comment terminators are split so each property stays on
            // one header line and cannot end the comment block early.
            final String key = replaceNewlinesWithSpaces(entry.getKey()).replace(SQL_MULTILINE_COMMENT_END, "* /");
            final String value = replaceNewlinesWithSpaces(entry.getValue()).replace(SQL_MULTILINE_COMMENT_END, "* /");
            sb.append(key).append(": ").append(value).append(WINDOWS_NEWLINE);
        }

        sb.append(SQL_MULTILINE_COMMENT_END).append(WINDOWS_NEWLINE);

        sb.append(WINDOWS_NEWLINE).append("/* UPDATE DDL */");
        // Each DDL call re-runs its hbm2ddl tool against the current store and the database.
        sb.append(getSchemaUpdateDdl());

        sb.append(WINDOWS_NEWLINE).append("/* DROP AND CREATE DDL */").append(WINDOWS_NEWLINE);
        sb.append("/* WARNING: The DDL commented out below will drop and re-create all tables.");

        // re-add all the tables:
        sb.append(getSchemaCreationDdl());
        // Closes the comment that the WARNING line opened, so the create DDL stays commented out.
        sb.append(SQL_MULTILINE_COMMENT_END).append(WINDOWS_NEWLINE);

        return sb.toString();
    }

    /**
     * Converts newlines in the given string to the windows newline format ("\r\n")
     * 
     * @param s
     *            the text to convert
     * @return the text with "\r\n" newlines
     */
    private String convertToWindowsNewlines(String s) {
        // Unify the newlines by converting all "\r\n" strings to "\n".
        // This is necessary in case some systems use "\r\n", because we don't
        // want to introduce "\r\r\n" strings into the final text we return:
        s = s.replaceAll(WINDOWS_NEWLINE, "\n");

        // Now convert back to "\r\n":
        s = s.replaceAll("\n", WINDOWS_NEWLINE);

        // Example: "a\r\nb\nc" first becomes "a\nb\nc" and then "a\r\nb\r\nc"; a lone "\r" is left
        // as it is.
        return s;
    }

    /**
     * Example: "a\r\nb\nc" becomes "a b c", with one space per line break; a lone "\r" is kept.
     */
    private String replaceNewlinesWithSpaces(String s) {
        // Replace "\r\n" first, so that it becomes a single space:
        s = s.replaceAll(WINDOWS_NEWLINE, " ");

        // Convert stand-alone "\n" to a space too:
        s = s.replaceAll("\n", " ");

        return s;
    }

    @Override
    public void executeSchemaUpdateDdl() throws AppianException {
        ensureDataSourceIsValid();
        ensureAllTypeMappingsAreValid();

        PackageRegistryProvider.getInstance().setThreadPackageRegistry(hbds.getPackageRegistry());
        try {
            final Configuration hbCfg = hbds.getHibernateConfiguration();
            final Settings hbSettings = HbConfigurationHelper.buildSettings(hbCfg, false);

            final SchemaUpdate su = new SchemaUpdate(hbCfg, hbSettings);
            su.setHaltOnError(false);
            // Applies the update statements directly to the database without printing them; no
            // output file is set.
            su.execute(false, true);

            final List<Exception> exceptions = su.getExceptions();
            if (exceptions != null && !exceptions.isEmpty()) {
                final String msg = getMessageFromExceptions(exceptions);
                throw new AppianException(ErrorCode.DATA_STORE_CONFIGS_CANNOT_EXECUTE_DDL, msg);
            }
        } catch (final AppianException e) {
            throw e;
        } catch (final Exception e) {
            throw new AppianException(ErrorCode.DATA_STORE_CONFIGS_CANNOT_EXECUTE_DDL, e, new Object[] { e.getMessage() });
        } finally {
            PackageRegistryProvider.getInstance().setThreadPackageRegistry(null);
        }
    }

    /**
     * Returns the HB configuration once the data source and the type mapping annotations are valid
     * 
     * @return the hibernate configuration
     */
    Configuration getHibernateConfiguration() {
        // Only the first two stages are checked, so this returns the original store's
        // configuration before the security stage runs and the replacement's configuration
        // afterwards.
        ensureDataSourceIsValid();
        ensureTypeMappingAnnotationsAreValid();

        return hbds.getHibernateConfiguration();
    }

    @Override
    public SchemaManager.SchemaModificationErrors modifySchema(final SchemaManager.ModificationType mod) throws AppianException {
        ensureDataSourceIsValid();
        ensureAllTypeMappingsAreValid();

        PackageRegistryProvider.getInstance().setThreadPackageRegistry(hbds.getPackageRegistry());

        try {
            final Configuration hbCfg = hbds.getHibernateConfiguration();

            // Whatever modifySchemaQuiet returns is passed through; any exception thrown by it or
            // by the configuration is wrapped with the cannot-execute-DDL code.
            SchemaManager sh = new SchemaManagerHbImpl(hbCfg);
            return sh.modifySchemaQuiet(mod);
        } catch (final Exception e) {
            throw new AppianException(ErrorCode.DATA_STORE_CONFIGS_CANNOT_EXECUTE_DDL, e, new Object[] { e.getMessage() });
        } finally {
            PackageRegistryProvider.getInstance().setThreadPackageRegistry(null);
        }
    }

    /**
     * Shared by both create-DDL entry points. With justCreate set to true the drop statements are
     * left out; with false, drops are emitted before the creates.
     */
    private DdlStringAndTableMappings getSchemaCreateDdlAndTables(final boolean justCreate) throws AppianException {

        ensureDataSourceIsValid();
        ensureAllTypeMappingsAreValid();

        File ddlTempFile = null;
        PackageRegistryProvider.getInstance().setThreadPackageRegistry(hbds.getPackageRegistry());
        try {
            ddlTempFile = createTempFileForDdlScript();

            final Configuration hbCfg = hbds.getHibernateConfiguration();
            final Settings hbSettings = HbConfigurationHelper.buildSettings(hbCfg);

            final SchemaExport se = new SchemaExport(hbCfg, hbSettings);
            se.setOutputFile(ddlTempFile.getAbsolutePath());
            se.setFormat(true);
            se.setDelimiter(";");
            se.setHaltOnError(false);
            // writes the DDL to the output file only, without exporting it to the database
            se.execute(false, false, false, justCreate);

            final List<Exception> exceptions = se.getExceptions();
            if (exceptions != null && !exceptions.isEmpty()) {
                final String msg = getMessageFromExceptions(exceptions);
                throw new AppianException(ErrorCode.DATA_STORE_CONFIGS_CANNOT_GENERATE_DDL, msg);
            }

            // The file is read back as UTF-8 and normalised to \r\n before finally deletes it.
            String ddl = FileUtils.readFileToString(ddlTempFile, "UTF-8");
            ddl = convertToWindowsNewlines(ddl);

            // buildMapping() supplies the type information that TableMapping needs to resolve each
            // column's SQL type for the dialect.
            return new DdlStringAndTableMappings(ddl, hbCfg.getTableMappings(), hbSettings.getDialect(), hbCfg.buildMapping());
        } catch (final AppianException e) {
            throw e;
        } catch (final Exception e) {
            throw new AppianException(ErrorCode.DATA_STORE_CONFIGS_CANNOT_GENERATE_DDL, e, new Object[] { e.getMessage() });
        } finally {
            PackageRegistryProvider.getInstance().setThreadPackageRegistry(null);
            FileUtils.deleteQuietly(ddlTempFile);
        }
    }

    /**
     * Examples: a MappingException with message "m" gives "m (MappingException)", and a plain
     * HibernateException gives "m". A wrapper whose direct cause is an SQLException gives "m: "
     * followed by the SQL details. Because the check compares exact class names, subclasses of
     * HibernateException get the suffix.
     */
    private String getMessageFromException(final Throwable e) {
        if (e instanceof SQLException) {
            return getMessageFromSQLException((SQLException) e);
        }

        String msg = e.getMessage();

        // If the direct cause is an SQLException, append its details to the message:
        if (e.getCause() instanceof SQLException) {
            msg += ": " + getMessageFromSQLException((SQLException) e.getCause());
        }

        // Otherwise append the exception's class name to the message.
        else if (!HibernateException.class.getName().equals(e.getClass().getName())) {
            // Note: do not print class name of a plain old HibernateException.
            msg += " (" + e.getClass().getSimpleName() + ")";
        }

        return msg;
    }

    private String getMessageFromSQLException(final SQLException e) {
        // Example: message "x", state "S1" and code 42 give "x (SQLState=S1, vendorCode=42)".
        return e.getMessage() + " (SQLState=" + e.getSQLState() + ", vendorCode=" + e.getErrorCode() + ")";
    }

    /**
     * Example: messages "a" and "b" give "a; b", and an empty list gives an empty string.
     */
    private String getMessageFromExceptions(final List<Exception> exceptions) {
        final StringBuilder msg = new StringBuilder();
        for (final Exception exception : exceptions) {
            if (msg.length() > 0) {
                msg.append("; ");
            }
            msg.append(exception.getMessage());
        }
        return msg.toString();
    }

    private File createTempFileForDdlScript() throws IOException {
        // The file name is "TeneoDataStoreValidator.ddl.", then a random part from createTempFile,
        // then ".sql", in the default temporary directory.
        final String fileNamePrefix = getClass().getSimpleName() + ".ddl.";
        final String fileNameSuffix = ".sql";

        final File ddlTempFile = File.createTempFile(fileNamePrefix, fileNameSuffix);

        // The JVM deletes the file at exit if it still exists; callers already delete it in
        // finally once it has been read.
        ddlTempFile.deleteOnExit();

        return ddlTempFile;
    }

    @Override
    public String toString() {
        return "TeneoDataStoreValidator[" + "hbds=" + hbds + "]";
    }

    
    /**
     * A wrapping class for the DDL string and a representative mapping of Hibernate Table objects
     */
    public static final class DdlStringAndTableMappings {
        private final String ddlString;
        private final ImmutableList<TableMapping> tableMappings;

        /**
         * Constructor
         * @param ddlString the DDL script
         * @param tables the Hibernate Table iterator
         */
        public DdlStringAndTableMappings(final String ddlString, final Iterator<Table>  tables, final Dialect dialect, final Mapping mapping) {
            // The table iterator is consumed once here into an immutable snapshot, and a null
            // iterator yields an empty list.
            this.ddlString = ddlString;
            ImmutableList.Builder<TableMapping> tableMappingBuilder = ImmutableList.builder();
            if (tables != null) {
                while (tables.hasNext()) {
                    tableMappingBuilder.add(new TableMapping(tables.next(), dialect, mapping));
                }
            }
            this.tableMappings = tableMappingBuilder.build();
        }

        public String getDdlString() {
            return ddlString;
        }

        public ImmutableList<TableMapping> getTableMappings() {
            return tableMappings;
        }

    }

    

    /**
     * A representative class that contains a mapping of the columns names to their type provided by Hibernate. Each 
     * database may use a different String to define the same type, e.g. NUMBER or INT
     *
     */
    public static final class TableMapping {
        private final String tableName;
        private final ImmutableMap<String, String> columnMapping;
        private final Dialect dialect;
        
        /**
         * Constructor
         * @param table the Hibernate Table class to map
         * @param dialect the Hibernate Dialect used to determine the SQL type
         */
        public TableMapping(final Table table, final Dialect dialect, final Mapping mapping) {
            // Columns keep the table's iteration order. ImmutableMap's build() throws
            // IllegalArgumentException if two columns share a name, and a null column iterator
            // yields an empty map.
            this.tableName = table.getName();
            this.dialect = dialect;
            final Iterator<Column> columnIterator = table.getColumnIterator();
            ImmutableMap.Builder<String, String> columnMappingBuilder = ImmutableMap.builder();
            if (columnIterator != null) {
                while (columnIterator.hasNext()) {
                    final Column column = columnIterator.next();
                    columnMappingBuilder.put(column.getName(), column.getSqlType(dialect, mapping));
                }
            }
            this.columnMapping = columnMappingBuilder.build();
        }

        public String getTableName() {
            return tableName;
        }

        public ImmutableMap<String, String> getColumnMapping() {
            return columnMapping;
        }

        public Dialect getDialect() {
            return dialect;
        }

    }

}
