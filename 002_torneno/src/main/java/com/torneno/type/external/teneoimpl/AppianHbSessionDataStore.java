package com.torneno.type.external.teneoimpl;

import com.torneno.common.emf.EmfUtils;
import com.torneno.rdbms.datasource.DatabaseType;
import com.torneno.rdbms.datasource.DatabaseTypeUtils;
import com.torneno.rdbms.hb.HbConfigurationHelper;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.external.config.DataStoreConfig;
import com.torneno.type.model.DatatypeModelRepository;
import com.torneno.type.util.DatatypeUtils;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageRegistryImpl;
import org.eclipse.emf.teneo.annotations.pamodel.PAnnotatedModel;
import org.eclipse.emf.teneo.annotations.pannotation.Column;
import org.eclipse.emf.teneo.classloader.ClassLoaderResolver;
import org.eclipse.emf.teneo.ecore.EModelResolver;
import org.eclipse.emf.teneo.hibernate.HbHelper;
import org.eclipse.emf.teneo.hibernate.HbSessionDataStore;

/**
 * A {@link HbSessionDataStore} for use within Appian applications. The constructor registers the EPackages
 * to be mapped and applies the given TENEO properties and extensions.
 *
 * WARNING! The methods on this class are intrinsically
 * tied to a specific version of TENEO. On upgrade, review all overridden
 * method implementations closely.
 */
@SuppressWarnings("java:S2143")
public class AppianHbSessionDataStore extends HbSessionDataStore {
    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(AppianHbSessionDataStore.class);

    private final Properties teneoProperties;
    private final Map<String, String> teneoExtensions;
    private final EPackage.Registry datatypesToBeStored;

    /**
     * This constructor is used within this class to create new versions of the AppianHbSessionDataStore when
     * the datatypes to be stored are known.
     *
     * @param datatypesToBeStored The entity EPackages which will be mapped onto DB Tables by TENEO
     * @param teneoProperties The properties which will be used by TENEO for configuration
     * @param teneoExtensions The extensions which will be used by TENEO for configuration
     */
    private AppianHbSessionDataStore(EPackage.Registry datatypesToBeStored, Properties teneoProperties, Map<String, String> teneoExtensions) {

        this.datatypesToBeStored = datatypesToBeStored;
        this.teneoProperties = teneoProperties;
        this.teneoExtensions = teneoExtensions;


        EPackage[] mappedDatatypes = EmfUtils.toEPackageCollection(datatypesToBeStored).toArray(new EPackage[0]);
        // The feature toggle is read on each construction, so stores built before and after a
        // toggle change can map fetches differently.
        if (ConfigurationFactory.getConfiguration(FeatureToggleConfiguration.class).isHibernateFetchAnnotationEnabled()) {
            // Add a subselect fetch mode to one-to-many references that don't declare a fetch mode
            EmfUtils.eClasses(mappedDatatypes).forEach(eClass -> eClass.getEAllReferences().forEach(reference -> {
                EAnnotation annotation = reference.getEAnnotation("appian.jpa");
                // Only many-valued references with an appian.jpa annotation are touched;
                // single-valued references keep their mapping as is.
                if (reference.isMany() && annotation != null) {
                    EMap<String, String> details = annotation.getDetails();
                    if (details != null && details.containsKey("appinfo")) {
                        String jpaAnnotations = details.get("appinfo");
                        // An explicit @Fetch is never overridden, and the check on @Fetch keeps a
                        // reused package from getting the annotation twice.
                        if (jpaAnnotations != null && jpaAnnotations.contains("@OneToMany") && !jpaAnnotations.contains("@Fetch")) {
                            // The details map is changed in place, so the change is visible to
                            // every holder of these EPackages, not only this store.
                            details.put("appinfo", jpaAnnotations + " @Fetch(FetchMode.SUBSELECT)");
                        }
                    }
                }
            }));
        }

        // Add all entity packages to a package registry which will be used to resolve references from the entity types being stored.
        // Add the standard packages as well.
        EPackage.Registry referenceDatatypes = new EPackageRegistryImpl();
        // Stored datatypes go in first and standard packages second, so a standard package with
        // the same namespace URI replaces the entity entry.
        referenceDatatypes.putAll(datatypesToBeStored);
        referenceDatatypes.putAll(EmfUtils.STANDARD_PACKAGES);


        // Set the class loader strategy used by TENEO (applies globally)
        ClassLoaderResolver.setClassLoaderStrategy(new WebAppOrContextClassLoaderStrategy());


        // Properties are set before the EPackages
        setDataStoreProperties(teneoProperties);

        // Set the entity packages onto the Hbdb
        setEPackages(mappedDatatypes);

        // Set the reference entity packages
        setPackageRegistry(referenceDatatypes);

        // Register the extensions for use by TENEO
        for (Map.Entry<String, String> ext : teneoExtensions.entrySet()) {
            String key = ext.getKey();
            String val = ext.getValue();
            // Extensions are registered after the packages and registry are set, and before
            // initialize runs, so TENEO uses them when mapping.
            getExtensionManager().registerExtension(key, val);
        }
    }

    @Override
    public void initialize() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Initializing AppianHbSessionDataStore " + System.identityHashCode(this)
                    + ", stack trace will be printed next (ignore java.lang.Exception)", new Exception());
        }
        try {
            // The caught exception is rethrown unchanged after cleanup, so callers still see the
            // original failure.
            super.initialize();
        } catch (Exception e) {
            // Close (and deregister from HbHelper) before rethrowing
            LOG.warn("Exception while initializing data store. Closing immediately.", e);
            // close also deregisters this store from HbHelper, so a failed store does not stay
            // registered as its owner.
            close();
            throw e;
        }
    }

    protected void buildSessionFactory() {
        // The session factory is built by the shared Hibernate helper from TENEO's generated
        // configuration instead of TENEO's default build.
        setSessionFactory(HbConfigurationHelper.buildSessionFactory(getConfiguration()));
    }

    @Override
    public void setMappingXML(String mappingXML) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Mapping XML:\n" + mappingXML);
        }
        super.setMappingXML(mappingXML);
    }

    @Override
    public String mapEPackages() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Mapping EPackages for AppianHbSessionDataStore " + System.identityHashCode(this)
                    + ", stack trace will be printed next (ignore java.lang.Exception)", new Exception());
        }
        // Register this store as the owner of its EPackages before mapping them
        EModelResolver.instance().registerOwnerShip(this, getEPackages());
        return super.mapEPackages();
    }

    /**
     * Suppresses exceptions when finding {@link DatabaseType}.
     * {@link DatabaseTypeUtils#getDatabaseType(String)} throws an {@link AppianException} when no mapping is found.
     *
     * @param dataSourceKey The dataSourceKey used to identify the {@link DatabaseType}
     * @return the {@link DatabaseType} if found, or null otherwise.
     */
    private static DatabaseType getDatabaseType(String dataSourceKey) {
        try {
            return DatabaseTypeUtils.getDatabaseType(dataSourceKey);
        } catch (AppianException e) {
            // A data source key with no known mapping gives null, which the caller treats as "not
            // MariaDB".
            return null;
        }
    }

    @Override
    public PAnnotatedModel getPaModel() {
        PAnnotatedModel paModel = super.getPaModel();

        // With no data source key, as when data source configuration is skipped, the column
        // rewrite below never runs.
        String dataSourceKey = teneoProperties.getProperty("hibernate.connection.datasource");
        if (!Strings.isNullOrEmpty(dataSourceKey) && DatabaseType.MARIADB.equals(getDatabaseType(dataSourceKey))) {
            // On MariaDB, JSON columns are defined as LONGTEXT
            paModel.getPaEPackages().forEach(ePkg ->
                ePkg.getPaEClasses().forEach(eCls ->
                    eCls.getPaEStructuralFeatures().forEach(eFeature -> {
                        Column column = eFeature.getColumn();
                        if (column != null) {
                            String columnDefinition = column.getColumnDefinition();
                            // The check ignores case, so "JSON" and "json" both match, as does any
                            // definition starting with those letters, such as "jsonb".
                            if (columnDefinition != null && columnDefinition.toLowerCase().startsWith("json")) {
                                column.setColumnDefinition("LONGTEXT");
                            }
                        }
                    })
                )
            );
        }
        return paModel;
    }

    @Override
    public void close() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Closing AppianHbSessionDataStore " + System.identityHashCode(this)
                    + ", stack trace will be printed next (ignore java.lang.Exception)", new Exception());
        }
        // Superclass close runs first; deregistration from HbHelper follows even for a store that
        // never finished initializing.
        super.close();

        // De-register from HbHelper
        HbHelper.INSTANCE.deRegisterDataStore(this);
    }

    /**
     * Returns the datatypes stored inside AppianHbSessionDataStore
     * @return the datatypes stored
     */
    public EPackage.Registry getDatatypesToBeStored() {
        return datatypesToBeStored;
    }

    /**
     * Returns the TENEO properties of AppianHbSessionDataStore
     * @return the teneo properties
     */
    public Properties getTeneoProperties() {
        return teneoProperties;
    }

    /**
     * Returns the TENEO extensions of AppianHbSessionDataStore
     * @return the teneo extensions
     */
    public Map<String, String> getTeneoExtensions() {
        return teneoExtensions;
    }

    /**
     * Creates new AppianHbSessionDataStore with specified datatypes
     * but which shares teneo properties and teneo extensions of this data store
     *
     * @param datatypesToBeStored The registry of all EPackages which will be used to build the entity mappings for the DB
     * @return a new AppianHbSessionDataStore with shared properties and extensions but different data types
     */
    AppianHbSessionDataStore getNewStore(EPackage.Registry datatypesToBeStored) {
        // The new store holds the same Properties and Map objects, so later changes to either
        // affect both stores.
        return new AppianHbSessionDataStore(datatypesToBeStored, this.teneoProperties, this.teneoExtensions);
    }

    /**
     * Creates new AppianHbSessionDataStore with teneo properties and extensions built from the given
     * DataStoreConfig and custom properties, and datatypes to be mapped onto the DB.
     * The data source configuration is not skipped.
     *
     * Constructing the store modifies the TENEO class loader strategy
     * via {@link ClassLoaderResolver} globally.
     *
     * @param dsc The DataStoreConfig which will be used for TENEO settings
     * @param datatypesToBeStored The entity ePackages which will be mapped onto DB Tables
     * @param customProperties The properties which will be used by TENEO for configuration
     * @return a properly configured AppianHbSessionDataStore
     */
    static AppianHbSessionDataStore getNewStoreWithoutSecurity(DataStoreConfig dsc, EPackage.Registry datatypesToBeStored, Properties customProperties) {
        TeneoConfigurationBuilder tcb = new TeneoConfigurationBuilder();
        // Passing false means the data source settings are always built for this store.
        Properties teneoProperties = tcb.buildProperties(dsc, customProperties, false);
        Map<String, String> teneoExtensions = tcb.getHbdsExtensions();

        return new AppianHbSessionDataStore(datatypesToBeStored, teneoProperties, teneoExtensions);
    }

    /**
     * Returns a new AppianHbSessionDataStore with teneo properties and extensions built from the given
     * DataStoreConfig and custom properties, and datatypes to be mapped onto the DB
     *
     * Constructing the store modifies the TENEO class loader strategy
     * via {@link ClassLoaderResolver} globally.
     *
     * @param dsc The DataStoreConfig which will be used for TENEO settings
     * @param datatypesToBeStored The entity ePackages which will be mapped onto DB Tables
     * @param customProperties The properties which will be used by TENEO for configuration
     * @param skipDataSourceConfiguration If true, will skip configuration of the data source
     * @return a properly configured AppianHbSessionDataStore
     */
    static AppianHbSessionDataStore getNewStore(DataStoreConfig dsc, EPackage.Registry datatypesToBeStored, Properties customProperties,
                                                       boolean skipDataSourceConfiguration) {
        TeneoConfigurationBuilder tcb = new TeneoConfigurationBuilder();
        Properties teneoProperties = tcb.buildProperties(dsc, customProperties, skipDataSourceConfiguration);
        Map<String, String> teneoExtensions = tcb.getHbdsExtensions();

        EPackage.Registry reg = datatypesToBeStored;
        AppianHbSessionDataStore hbds = new AppianHbSessionDataStore(reg, teneoProperties, teneoExtensions);

        return hbds;
    }

    /**
     * Creates a registry used to build entity mappings for the hibernate data store
     * based on the {@link DatatypeModelRepository} and {@link DataStoreConfig}
     *
     * @param dsc The data store config containing the EntityMappings
     * @param dtmRepo The DatatypeModelRepository which contains the Datatypes which will be mapped to DB tables
     * @return The package registry containing all entity types to be mapped onto the DB
     * @throws UnsupportedOperationException if the entities specified in the {@link DataStoreConfig}
     * use non-record types
     */
    static EPackage.Registry getRegistry(DataStoreConfig dsc, DatatypeModelRepository dtmRepo) {
        Set<Long> entitiesDtIds = dsc.getEntitiesDatatypeIds();
        // With no entity types an empty registry is returned and the type service is never called.
        if (entitiesDtIds.isEmpty()) {
            return new EPackageRegistryImpl();
        }

        TypeService ts = dtmRepo.getExtendedTypeService();

        // NOTE: Permission to access the Datatypes is not checked here
        Datatype[] entitiesDts = ts.getTypes(entitiesDtIds.toArray(new Long[entitiesDtIds.size()]));

        // Convert to set as we don't want to resolve duplicates
        Set<Datatype> entitiesDtsSet = Sets.newHashSet(entitiesDts);

        // Ensure that there are no non-record types
        Collection<Datatype> nonRecordDts = Collections2.filter(entitiesDtsSet, Predicates.not(DatatypeUtils.isRecordType));
        if (!nonRecordDts.isEmpty()) {
            // The message lists every non-record type, and no registry is built when any is
            // present.
            throw new UnsupportedOperationException("Entities can only use record types. Non-record types used: " + nonRecordDts);
        }

        // Load all entity and datatypes required by the entities to be mapped
        EPackage.Registry reg = new DatatypeToRegistryConverter(dtmRepo).getRegistry(entitiesDtsSet);
        return reg;
    }
}
