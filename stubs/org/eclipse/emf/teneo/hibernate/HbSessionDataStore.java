/*
 * Stands in for EMF Teneo's HbSessionDataStore (Teneo is not served by any Maven registry): maps
 * the EClasses of a set of EPackages to Hibernate 3.6 and gives the session factory in which the
 * EObjects of those classes are stored.
 */
package org.eclipse.emf.teneo.hibernate;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.teneo.PersistenceOptions;
import org.eclipse.emf.teneo.annotations.pamodel.PAnnotatedModel;
import org.eclipse.emf.teneo.extension.ExtensionManager;
import org.eclipse.emf.teneo.hibernate.mapper.MappingGenerator;
import org.eclipse.emf.teneo.hibernate.mapping.CollectionLoadListener;
import org.eclipse.emf.teneo.hibernate.mapping.EntityNameInterceptor;
import org.eclipse.emf.teneo.mapping.strategy.EntityNameStrategy;
import org.eclipse.emf.teneo.mapping.strategy.SQLNameStrategy;
import org.eclipse.emf.teneo.mapping.strategy.impl.EntityResolvingNameStrategy;
import org.eclipse.emf.teneo.mapping.strategy.impl.TeneoNewSQLNameStrategy;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.mapping.PersistentClass;

/**
 * A data store: set its properties (the hibernate.* settings and Teneo's teneo.* settings), its
 * EPackages and the registry in which references between them resolve, then
 * {@link #initialize()} it. Initializing maps the concrete EClasses (see {@link MappingGenerator}),
 * builds the Hibernate configuration from the properties and the mapping, and builds the session
 * factory. {@link #close()} closes the session factory; the store may be initialized again.
 */
public class HbSessionDataStore implements Serializable {
  private static final long serialVersionUID = 1L;
  private static final Logger LOG = Logger.getLogger(HbSessionDataStore.class);
  private static final AtomicLong STORE_COUNT = new AtomicLong();

  private static final Map<String, String> DEFAULT_EXTENSIONS;

  static {
    Map<String, String> m = new HashMap<>();
    m.put(EntityNameStrategy.class.getName(), EntityResolvingNameStrategy.class.getName());
    m.put(SQLNameStrategy.class.getName(), TeneoNewSQLNameStrategy.class.getName());
    DEFAULT_EXTENSIONS = Collections.unmodifiableMap(m);
  }

  /**
   * The name is fixed per instance in this stub, while Teneo's data store takes its name from the
   * caller.
   */
  private final String name = "hbds" + STORE_COUNT.incrementAndGet();
  private final transient ExtensionManager extensionManager = new ExtensionManager(DEFAULT_EXTENSIONS);
  private Properties properties = new Properties();
  private transient EPackage[] ePackages = new EPackage[0];
  private transient EPackage.Registry packageRegistry;
  private transient PAnnotatedModel paModel;
  private transient Configuration configuration;
  private transient SessionFactory sessionFactory;
  private transient Map<String, EClass> entityClasses = Collections.emptyMap();
  private transient Map<EClass, String> entityNames = Collections.emptyMap();
  private transient Map<EClass, EClassifier> idTypes = Collections.emptyMap();
  private String mappingXML;
  private boolean initialized;

  /**
   * @return the name under which {@link HbHelper} knows this store
   */
  public String getName() {
    return name;
  }

  public void setDataStoreProperties(Properties properties) {
    this.properties = properties == null ? new Properties() : properties;
    this.paModel = null;
  }

  public Properties getDataStoreProperties() {
    return properties;
  }

  public PersistenceOptions getPersistenceOptions() {
    return new PersistenceOptions(properties);
  }

  public void setEPackages(EPackage[] ePackages) {
    this.ePackages = ePackages == null ? new EPackage[0] : ePackages;
    this.paModel = null;
  }

  public EPackage[] getEPackages() {
    return ePackages;
  }

  public void setPackageRegistry(EPackage.Registry packageRegistry) {
    this.packageRegistry = packageRegistry;
  }

  /**
   * @return the registry set on the store, or the global registry
   */
  public EPackage.Registry getPackageRegistry() {
    return packageRegistry != null ? packageRegistry : EPackage.Registry.INSTANCE;
  }

  public ExtensionManager getExtensionManager() {
    return extensionManager;
  }

  /**
   * @return the annotated model of the store's EPackages, made when first asked for after they
   *         were set
   */
  public PAnnotatedModel getPaModel() {
    if (paModel == null) {
      Set<String> sources = new LinkedHashSet<>();
      sources.add("teneo.jpa");
      sources.addAll(Arrays.asList(getPersistenceOptions().getExtraAnnotationSources()));
      paModel = new PAnnotatedModel(ePackages, sources.toArray(new String[0]));
    }
    return paModel;
  }

  public EntityNameStrategy getEntityNameStrategy() {
    EntityNameStrategy strategy = extensionManager.getExtension(EntityNameStrategy.class);
    strategy.setPaModel(getPaModel());
    return strategy;
  }

  /**
   * Maps the concrete EClasses of the store's EPackages.
   *
   * @return the Hibernate mapping of the classes
   */
  public String mapEPackages() {
    PAnnotatedModel model = getPaModel();
    EntityNameStrategy entityNameStrategy = getEntityNameStrategy();
    SQLNameStrategy sqlNameStrategy = extensionManager.getExtension(SQLNameStrategy.class);
    sqlNameStrategy.setPersistenceOptions(getPersistenceOptions());
    MappingGenerator generator = new MappingGenerator(name, getPersistenceOptions(), entityNameStrategy, sqlNameStrategy);
    String xml = generator.generate(model);
    entityClasses = generator.getEntityClasses();
    Map<EClass, String> names = new HashMap<>();
    for (Map.Entry<String, EClass> entry : entityClasses.entrySet()) {
      names.put(entry.getValue(), entry.getKey());
    }
    entityNames = names;
    idTypes = generator.getIdTypes();
    return xml;
  }

  public void setMappingXML(String mappingXML) {
    this.mappingXML = mappingXML;
  }

  public String getMappingXML() {
    return mappingXML;
  }

  /**
   * Maps the EPackages and builds the Hibernate configuration and session factory.
   */
  public void initialize() {
    if (initialized) {
      throw new IllegalStateException("The data store " + name + " is already initialized");
    }
    HbHelper.INSTANCE.registerDataStore(this);
    setMappingXML(mapEPackages());

    Configuration cfg = new Configuration();
    Properties hibernateProperties = new Properties();
    for (String key : properties.stringPropertyNames()) {
      if (key.startsWith("hibernate.")) {
        hibernateProperties.setProperty(key, properties.getProperty(key));
      }
    }
    cfg.setProperties(hibernateProperties);
    if (!entityClasses.isEmpty()) {
      cfg.addInputStream(new ByteArrayInputStream(mappingXML.getBytes(StandardCharsets.UTF_8)));
    }
    cfg.setInterceptor(new EntityNameInterceptor(name));
    cfg.setListener("load-collection", new CollectionLoadListener());
    configuration = cfg;
    buildSessionFactory();
    initialized = true;
    LOG.debug("Initialized the data store " + name + " with the entities " + entityClasses.keySet());
  }

  protected void buildSessionFactory() {
    setSessionFactory(getConfiguration().buildSessionFactory());
  }

  public boolean isInitialized() {
    return initialized;
  }

  /**
   * Closes the session factory. Closing a store that is not initialized does nothing.
   */
  public void close() {
    if (sessionFactory != null && !sessionFactory.isClosed()) {
      sessionFactory.close();
    }
    sessionFactory = null;
    configuration = null;
    initialized = false;
  }

  public Configuration getConfiguration() {
    return configuration;
  }

  public Configuration getHibernateConfiguration() {
    return configuration;
  }

  public SessionFactory getSessionFactory() {
    return sessionFactory;
  }

  public void setSessionFactory(SessionFactory sessionFactory) {
    this.sessionFactory = sessionFactory;
  }

  /**
   * @return the mapped classes of the Hibernate configuration
   */
  public Iterator<PersistentClass> getClassMappings() {
    return configuration.getClassMappings();
  }

  /**
   * @return the mapped class of the entity, or null
   */
  public PersistentClass getPersistentClass(String entityName) {
    return configuration.getClassMapping(entityName);
  }

  /**
   * @return the type of the identifier of a mapped EClass, or null if the class is not mapped
   */
  public EClassifier getIdType(EClass eClass) {
    return idTypes.get(eClass);
  }

  /**
   * @return the mapped EClass of the entity, or null
   */
  public EClass getEClass(String entityName) {
    return entityClasses.get(entityName);
  }

  /**
   * @return the entity of a mapped EClass, or null
   */
  public String getEntityName(EClass eClass) {
    return entityNames.get(eClass);
  }

  @Override
  public String toString() {
    return "HbSessionDataStore[" + name + ", initialized=" + initialized + "]";
  }
}
