/*
 * Builds the registry that maps API interface classes to providers, each of which produces an
 * implementation when asked. create fills a HashMap with one Provider per interface. Plain
 * ServiceProvider entries look up a named service in the ServiceContext and fall back to
 * ServiceLocator. The nested AbstractProvider subclasses fetch beans from
 * ApplicationContextHolder, assemble objects from other registered providers, or wrap a bean in an
 * authorization-checking dynamic proxy. Those subclasses hold the same map and read their
 * dependencies only when get() runs. None of the providers defined here caches a result, so each
 * get() repeats its lookup or construction.
 */
package com.torneno.suiteapi.common;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.dataexport.DataExportServices;
import com.torneno.features.FeatureToggleClient;
import com.torneno.monitoring.prometheus.PluginMetrics;
import com.torneno.object.test.TestRunService;
import com.torneno.process.ProcessPortService;
import com.torneno.process.engine.ProcessEngineService;
import com.torneno.process.execution.ProcessParameterBinder;
import com.torneno.process.execution.ProcessStarter;
import com.torneno.process.execution.WebServiceProcessStarter;
import com.torneno.process.execution.WebServiceProcessStarterImpl;
import com.torneno.process.runtime.framework.DynamicProxyInvokationHandler;
import com.torneno.record.replicainteraction.SmartServiceRecordReplicaInteractor;
import com.torneno.rpaeditor.RpaExpressionEditorUiBuilder;
import com.torneno.rpaeditor.RpaExpressionEditorUiBuilderImpl;
import com.torneno.sail.ServerSailEnvironment;
import com.torneno.sail.TvUiService;
import com.torneno.sail.contracts.SailEnvironment;
import com.torneno.security.auth.SecurityContextProviderServiceContextImpl;
import com.torneno.security.external.EncryptionServiceSecurityChecker;
import com.torneno.security.external.PluginAuthorizationMethodInterceptor;
import com.torneno.security.external.PluginKeyProvider;
import com.torneno.security.external.ScsSecurityChecker;
import com.torneno.security.external.SecureCredentialsStoreInternal;
import com.torneno.security.ssl.CertificateSslContextFactory;
import com.torneno.security.user.service.UserServiceImpl;
import com.torneno.services.ServiceContext;
import com.torneno.sites.backend.SiteXrayConfig;
import com.torneno.suite.cfg.PluginManagementConfiguration;
import com.torneno.suite.cfg.adminconsole.AdministeredConfigurationFactory;
import com.torneno.suiteapi.administration.AdministrationService;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.collaboration.ReportingService;
import com.torneno.suiteapi.collaboration.StatisticsService;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.ContentStatisticsService;
import com.torneno.suiteapi.encryption.EncryptionService;
import com.torneno.suiteapi.expression.ExpressionService;
import com.torneno.suiteapi.forums.DiscussionBodyService;
import com.torneno.suiteapi.forums.DiscussionMetadataConvenienceService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.ForumsSearchService;
import com.torneno.suiteapi.ix.ImportExportService;
import com.torneno.suiteapi.messaging.MessagePublisherService;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupTypeService;
import com.torneno.suiteapi.personalization.PersonalizationSearchService;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.suiteapi.portal.GlobalizationService;
import com.torneno.suiteapi.portal.NavigationService;
import com.torneno.suiteapi.portal.NotificationService;
import com.torneno.suiteapi.portal.PageNavigationService;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.torneno.suiteapi.portal.PortletService;
import com.torneno.suiteapi.portal.portlets.discussionthreads.DiscussionPortletService;
import com.torneno.suiteapi.portal.portlets.links.LinksService;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniBodyService;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniMetadataService;
import com.torneno.suiteapi.process.CalendarService;
import com.torneno.suiteapi.process.ExceptionHandlerService;
import com.torneno.suiteapi.process.NotesContentService;
import com.torneno.suiteapi.process.ProcessAdministrationService;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.analytics2.ProcessAnalyticsService;
import com.torneno.suiteapi.security.external.SecureCredentialsStore;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.tempo.rdbms.RdbmsFeedSource;
import com.torneno.tempo.rdbms.RdbmsFeedSourceFactory;
import com.torneno.type.external.DataStoreFactory;
import com.torneno.type.external.config.DataStoreConfigRepository;
import com.torneno.type.external.config.content.DataStoreConfigRepositoryContentImpl;
import com.torneno.type.external.teneoimpl.TeneoDataStoreFactory;
import com.torneno.type.external.writetodatastore.WriteToDataStoreCore;
import com.torneno.type.model.DatatypeModelRepository;
import com.torneno.type.model.DatatypeModelRepositoryProviderImpl;
import com.torneno.uicontainer.service.UiContainerUiBuilder;
import com.torneno.uicontainer.service.impl.UiContainerUiBuilderImpl;
import com.google.common.annotations.VisibleForTesting;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Resolves a service by its registered name each time get() is called. T is only asserted by an
 * unchecked cast, which is erased. A name bound to a service of another type therefore fails with
 * a ClassCastException where the caller uses the result, not inside get().
 */
public class ServiceProvider<T> implements Provider<T>{

  /**
   * Searched first for the named service, and also handed to ServiceLocator for the fallback
   * lookup.
   */
  private final ServiceContext ctx;
  /**
   * Registry key such as "content-service". It is the only thing that distinguishes one
   * ServiceProvider entry from another in create().
   */
  private final String serviceName;

  public ServiceProvider(ServiceContext ctx, String serviceName) {
    this.ctx = ctx;
    this.serviceName = serviceName;
  }

  /**
   * Asks the context's own registry first and consults ServiceLocator only when that returns null,
   * so a service registered in the context takes precedence. Nothing is cached: every call repeats
   * the lookups and returns whatever the registries hold at that moment.
   */
  public T get() {
    @SuppressWarnings("unchecked")
    T t = (T) ctx.getService(serviceName);
    if(t == null) {
      t = (T) ServiceLocator.getService(ctx, serviceName);
    }
    // When both lookups return null, get() throws a ProvisionException that names the service,
    // e.g. "Unable to find a service with name [links-service]". Callers therefore never receive
    // null from this provider.
    if(t == null) {
      throw new ProvisionException("Unable to find a service with name [" + serviceName + "]");
    }
    return t;
  }

  /**
   * Builds one Provider per API type, keyed by the interface class that callers ask for. The
   * providers are created here, but none resolves anything until its get() is called. Composite
   * providers receive this mutable map itself and read it at get() time, so a provider may depend
   * on a key that is put further down. The caller receives a read-only view of the same map.
   */
  public static Map<Class<?>, Provider<?>> create(ServiceContext ctx) {
    // The initial capacity is only a sizing hint; the HashMap grows if more entries are put.
    Map<Class<?>, Provider< ?>> map = new HashMap<Class<?>, Provider<?>>(57);
    map.put(ApplicationService.class, new ServiceProvider<ApplicationService>(ctx, "application-service"));
    //administration
    map.put(com.torneno.suiteapi.administration.AdministrationService.class, new ServiceProvider<com.torneno.suiteapi.administration.AdministrationService>(ctx, "administration-console-service"));
    // Receives the map but never reads it; it fetches the factory bean from the application
    // context on each call.
    map.put(AdministeredConfigurationFactory.class, 
        new AdministeredConfigurationServiceProvider(ctx, map));
    
    
    map.put(CalendarService.class, new ServiceProvider<CalendarService>(ctx, "calendar-service"));
    //content
    map.put(ContentService.class, new ServiceProvider<ContentService>(ctx, "content-service"));
    map.put(StatisticsService.class, new ServiceProvider<StatisticsService>(ctx, "collaboration-statistics-service"));
    map.put(ReportingService.class, new ServiceProvider<ReportingService>(ctx, "collaboration-reporting-service"));
    map.put(ContentStatisticsService.class, new ServiceProvider<ContentStatisticsService>(ctx, "content-statistics-service"));
    //discussions
    map.put(DiscussionBodyService.class, new ServiceProvider<DiscussionBodyService>(ctx, "forums-body-service"));
    map.put(DiscussionMetadataConvenienceService.class, new ServiceProvider<DiscussionMetadataConvenienceService>(ctx, "forums-convenience-service"));
    map.put(DiscussionMetadataCoreService.class, new ServiceProvider<DiscussionMetadataCoreService>(ctx, "forums-metadata-service"));
    map.put(DiscussionPortletService.class, new ServiceProvider<DiscussionPortletService>(ctx, "discussion-portlet"));
    //process
    map.put(ExpressionService.class, new ServiceProvider<ExpressionService>(ctx, "process-design-expression-service"));
    map.put(ExceptionHandlerService.class, new ServiceProvider<ExceptionHandlerService>(ctx, "process-exception-handler-service"));
    
    map.put(ForumsSearchService.class, new ServiceProvider<ForumsSearchService>(ctx, "forums-search-service"));
    map.put(GlobalizationService.class, new ServiceProvider<GlobalizationService>(ctx, "globalization-service"));
    map.put(GroupService.class, new ServiceProvider<GroupService>(ctx, "personalization-group-service"));
    map.put(GroupTypeService.class, new ServiceProvider<GroupTypeService>(ctx, "personalization-grouptype-service"));
    map.put(LinksService.class, new ServiceProvider<LinksService>(ctx, "links-service"));
    map.put(MessagePublisherService.class, new ServiceProvider<MessagePublisherService>(ctx, "message-publisher-service"));
    map.put(MiniBodyService.class, new ServiceProvider<MiniBodyService>(ctx, "miniBody"));
    map.put(MiniMetadataService.class, new ServiceProvider<MiniMetadataService>(ctx, "miniMetadata"));
    map.put(NavigationService.class, new ServiceProvider<NavigationService>(ctx, "navigation-service"));
    
    map.put(NotesContentService.class, new ServiceProvider<NotesContentService>(ctx, "process-notes-content-service"));
    map.put(NotificationService.class, new ServiceProvider<NotificationService>(ctx, "notification-service"));
    map.put(PageNavigationService.class, new ServiceProvider<PageNavigationService>(ctx, "portal-navigation-service"));
    map.put(PageService.class, new ServiceProvider<PageService>(ctx, "portal-page-service"));
    map.put(PersonalizationSearchService.class, new ServiceProvider<PersonalizationSearchService>(ctx, "personalization-search-service"));
    map.put(PortalNotificationService.class, new ServiceProvider<PortalNotificationService>(ctx, "portal-notification-service"));
    // This portal AdministrationService is a different class from the administration-console one
    // above, so the two keys do not collide. It must be written fully qualified because the simple
    // name is already imported from the administration package.
    map.put(com.torneno.suiteapi.portal.AdministrationService.class, new ServiceProvider<com.torneno.suiteapi.portal.AdministrationService>(ctx, "portal-administration-service"));
    map.put(PortletService.class, new ServiceProvider<PortletService>(ctx, "portal-portlet-service"));
    //process
    map.put(ProcessAdministrationService.class, new ServiceProvider<ProcessAdministrationService>(ctx, "process-administration-service"));
    map.put(ProcessAnalyticsService.class, new ServiceProvider<ProcessAnalyticsService>(ctx, "process-analytics2-service"));
    map.put(ProcessDesignService.class, new ServiceProvider<ProcessDesignService>(ctx, "process-design-service"));
    map.put(ProcessEngineService.class, new ServiceProvider<ProcessEngineService>(ctx, "process-engine-service"));
    map.put(ProcessExecutionService.class, new ServiceProvider<ProcessExecutionService>(ctx, "process-execution-service"));
    map.put(ProcessPortService.class, new ServiceProvider<ProcessPortService>(ctx, "process-port-service"));
    
    // The feed source comes from a static factory rather than the service context. This provider
    // stores the context and map but uses neither.
    map.put(RdbmsFeedSource.class, new RdbmsFeedSourceProvider(ctx, map));
    
    //Plug-ins get a proxy that checks authorization before each call to the store
    map.put(SecureCredentialsStore.class, new ScsSecurityCheckerProvider(ctx, map));
    
    //Secure Credentials Store for internal use, taken directly from the application context
    map.put(SecureCredentialsStoreInternal.class, new SecureCredentialsStoreInternalProvider(ctx, map));
    
    map.put(SynchronizationService.class, new ServiceProvider<SynchronizationService>(ctx, "forums-synchronization-service"));
    map.put(TypeService.class, new ServiceProvider<TypeService>(ctx, "type-service"));
    map.put(UserProfileService.class, new ServiceProvider<UserProfileService>(ctx, "personalization-userprofile-service"));
    map.put(UserService.class, new ServiceProvider<UserService>(ctx, "personalization-user-service"));
    
    // This provider is given only the context, not this map, unlike the nested providers below.
    map.put(DatatypeModelRepository.class, new DatatypeModelRepositoryProviderImpl(ctx));
    // Both data-store entries depend on the DatatypeModelRepository key above. If that key were
    // absent, getProvider would return null and their get() calls would throw a
    // NullPointerException.
    map.put(DataStoreConfigRepository.class, new DataStoreConfigRepositoryProvider(ctx, map));
    map.put(DataStoreFactory.class, new DataStoreFactoryProvider(ctx, map));
    
    map.put(com.torneno.security.user.service.UserService.class, new SecurityUserServiceProvider(ctx, map));
    
    map.put(WebServiceProcessStarter.class, new WebServiceProcessStarterProvider(ctx, map));
    
    // Each UI-builder provider gets its own ServerSailEnvironment. It is created once here and
    // then shared by every builder that provider returns.
    map.put(UiContainerUiBuilder.class, new UiContainerUiBuilderProvider(ctx, map, new ServerSailEnvironment()));
    
    map.put(RpaExpressionEditorUiBuilder.class, new ExpressionEditorContainerUiBuilderProvider(ctx, map, new ServerSailEnvironment()));
    
    // Registered under the EncryptionService interface, so anyone who asks for that type receives
    // the authorization proxy rather than the bean itself.
    map.put(EncryptionService.class, new EncryptionApiSecurityCheckerProvider(ctx, map));
    
    map.put(CertificateSslContextFactory.class, new CertificateSslContextFactoryProvider(ctx, map));
    
    map.put(ImportExportService.class, new ImportExportServiceProvider(ctx, map));
    
    map.put(TestRunService.class, new TestRunServiceProvider(ctx, map));
    
    map.put(DataExportServices.class, new DataExportServicesProvider(ctx, map));
    
    map.put(WriteToDataStoreCore.class, new WriteToDataStoreCoreProvider(ctx, map));
    
    map.put(PluginMetrics.class, new PluginMetricsProvider(ctx, map));

    map.put(SmartServiceRecordReplicaInteractor.class, new SmartServiceRecordReplicaInteractorProvider(ctx, map));
    
    // The wrapper stops callers from adding or replacing providers. The nested providers still
    // hold the underlying HashMap, which nothing modifies after this point.
    return Collections.unmodifiableMap(map);
  }
  
  /**
   * Base for providers that need the service context or other registered providers. It only stores
   * both and offers typed access to the shared map.
   */
  private static abstract class AbstractProvider<T> implements Provider<T> {
    
    private final ServiceContext sc;
    /**
     * The same map instance that create() is filling, not a copy. Entries put after this provider
     * was constructed are therefore visible to getProvider.
     */
    private final Map<Class<?>, Provider< ?>> providersMap;
    
    public AbstractProvider(ServiceContext sc, Map<Class<?>, Provider< ?>> providersMap) {
      this.sc = sc;
      this.providersMap = providersMap;
    }
    
    protected ServiceContext getServiceContext() {
      return sc;
    }
    
    /**
     * The cast holds only because create() pairs each class key with a provider of that class. A
     * class with no entry yields null, so every dependency fetched this way must be registered in
     * create().
     */
    @SuppressWarnings("unchecked")
    protected <P> Provider<P> getProvider(Class<P> clazz) {
      return (Provider<P>) providersMap.get(clazz);
    }
    
  }
  
  private static class DataStoreConfigRepositoryProvider extends AbstractProvider<DataStoreConfigRepository> {
    public DataStoreConfigRepositoryProvider(ServiceContext sc, Map<Class<?>, Provider< ?>> providersMap) {
      super(sc, providersMap);
    }

    /**
     * Resolves the ContentService immediately. For the DatatypeModelRepository it passes the
     * provider itself, leaving it to the repository implementation to call get() on it.
     */
    @Override
    public DataStoreConfigRepository get() {
      ContentService cs = getProvider(ContentService.class).get();
      Provider<DatatypeModelRepository> dtmRepoProvider = getProvider(DatatypeModelRepository.class);
      return new DataStoreConfigRepositoryContentImpl(cs, dtmRepoProvider);
    }
  }
  
  private static class DataStoreFactoryProvider extends AbstractProvider<DataStoreFactory> {
    public DataStoreFactoryProvider(ServiceContext sc, Map<Class<?>, Provider< ?>> providersMap) {
      super(sc, providersMap);
    }

    /**
     * Unlike the config repository provider, this resolves the DatatypeModelRepository immediately
     * and passes the instance to the factory.
     */
    @Override
    public DataStoreFactory get() {
      DatatypeModelRepository dtmRepo = getProvider(DatatypeModelRepository.class).get();
      return new TeneoDataStoreFactory(dtmRepo);
    }

  }
  
  private static class SecurityUserServiceProvider extends AbstractProvider<com.torneno.security.user.service.UserService> {
    public SecurityUserServiceProvider(ServiceContext sc, Map<Class<?>, Provider< ?>> providersMap) {
      super(sc, providersMap);
    }

    /**
     * Builds a new user service on every call by adapting this provider's service context into the
     * security-context form that UserServiceImpl takes. Nothing is looked up in the map.
     */
    public com.torneno.security.user.service.UserService get()  {
      return new UserServiceImpl(new SecurityContextProviderServiceContextImpl(getServiceContext()));
    }
  }
  
  private static class WebServiceProcessStarterProvider extends AbstractProvider<WebServiceProcessStarter> {
    public WebServiceProcessStarterProvider(ServiceContext sc, Map<Class<?>, Provider< ?>> providersMap) {
      super(sc, providersMap);
    }

    /**
     * Assembles a chain of objects. The TypeService feeds the parameter binder, and the binder
     * plus the ProcessDesignService build a ProcessStarter. The same ProcessDesignService instance
     * goes to both the starter and the returned implementation. Both services come from their map
     * providers, so each call yields new wrapper objects over whatever those providers return.
     */
    public WebServiceProcessStarter get()  {
      TypeService ts = getProvider(TypeService.class).get();
      ProcessParameterBinder ppb = new ProcessParameterBinder(ts);
      ProcessDesignService pds = getProvider(ProcessDesignService.class).get();
      ProcessStarter ps = new ProcessStarter(ppb, pds);
      return new WebServiceProcessStarterImpl(ps, pds);
    }
  }
  
  private static class RdbmsFeedSourceProvider extends AbstractProvider<RdbmsFeedSource> {
    public RdbmsFeedSourceProvider(ServiceContext sc, Map<Class<?>, Provider< ?>> providersMap) {
      super(sc, providersMap);
    }

    @Override
    public RdbmsFeedSource get() {
      return RdbmsFeedSourceFactory.getFeedSource();
    }
  }
  
  private static class UiContainerUiBuilderProvider extends AbstractProvider<UiContainerUiBuilder> {

    /**
     * Fixed at construction and reused for every builder this provider returns.
     */
    private SailEnvironment sailEnvironment;

    public UiContainerUiBuilderProvider(ServiceContext sc, Map<Class<?>, Provider< ?>> providersMap,
        SailEnvironment sailEnvironment) {
      super(sc, providersMap);
      this.sailEnvironment = sailEnvironment;
    }

    /**
     * Fetches three beans from the application context on each call and combines them with the
     * stored environment into a new builder. The service context and map are not used.
     */
    public UiContainerUiBuilder get() {
      TvUiService uis = ApplicationContextHolder.getBean(TvUiService.class);
      SiteXrayConfig siteXrayConfig = ApplicationContextHolder.getBean(SiteXrayConfig.class);
      FeatureToggleClient featureToggleClient = ApplicationContextHolder.getBean(FeatureToggleClient.class);
      return new UiContainerUiBuilderImpl(uis, sailEnvironment, siteXrayConfig, featureToggleClient);
    }
  }

  private static class ExpressionEditorContainerUiBuilderProvider extends AbstractProvider<RpaExpressionEditorUiBuilder> {

    private SailEnvironment sailEnvironment;

    public ExpressionEditorContainerUiBuilderProvider(ServiceContext sc, Map<Class<?>, Provider< ?>> providersMap,
        SailEnvironment sailEnvironment) {
      super(sc, providersMap);
      this.sailEnvironment = sailEnvironment;
    }

    /**
     * Follows the same pattern as the UI-container provider but needs only the UI service bean and
     * the stored environment.
     */
    public RpaExpressionEditorUiBuilder get() {
      TvUiService uis = ApplicationContextHolder.getBean(TvUiService.class);
      return new RpaExpressionEditorUiBuilderImpl(uis, sailEnvironment);
    }
  }

  /**
   * Returns the encryption bean wrapped in a proxy that puts a plugin authorization interceptor in
   * front of it.
   */
  static class EncryptionApiSecurityCheckerProvider extends AbstractProvider<EncryptionService> {
    public EncryptionApiSecurityCheckerProvider(ServiceContext sc, Map<Class<?>, Provider<?>> providersMap) {
      super(sc, providersMap);
    }

    @Override
    public EncryptionService get() {
      EncryptionService encryptionApiInstance = ApplicationContextHolder.getBean(EncryptionService.class);
      PluginKeyProvider pluginKeyProvider = ApplicationContextHolder.getBean(PluginKeyProvider.class);
      PluginManagementConfiguration pluginManagementConfiguration = ApplicationContextHolder.getBean(
          PluginManagementConfiguration.class);
      Class<EncryptionService> apiClassType = EncryptionService.class;

      // The JDK proxy implements only the EncryptionService interface and is defined in that
      // interface's class loader. It can be cast to EncryptionService but not to the bean's
      // concrete class. Its handler receives the real bean and an interceptor built from an
      // encryption-specific checker and the plugin key provider. A new proxy and a new checker are
      // built on every get().
      Object proxy = Proxy.newProxyInstance(
          apiClassType.getClassLoader(), new Class[] { apiClassType }, new DynamicProxyInvokationHandler(
              encryptionApiInstance, new PluginAuthorizationMethodInterceptor(
                  new EncryptionServiceSecurityChecker(pluginManagementConfiguration), pluginKeyProvider)));
      return (EncryptionService) proxy;
    }
  }

  /**
   * Returns the application-context bean directly; the context and map go unused.
   */
  static class CertificateSslContextFactoryProvider extends AbstractProvider<CertificateSslContextFactory> {
    public CertificateSslContextFactoryProvider(ServiceContext sc, Map<Class<?>, Provider<?>> providersMap) {
      super(sc, providersMap);
    }

    @Override
    public CertificateSslContextFactory get() {
      return ApplicationContextHolder.getBean(CertificateSslContextFactory.class);
    }
  }

  /**
   * Returns the bean itself with no proxy around it, unlike the entry registered for
   * SecureCredentialsStore.
   */
  static class SecureCredentialsStoreInternalProvider extends AbstractProvider<SecureCredentialsStoreInternal> {
    public SecureCredentialsStoreInternalProvider(ServiceContext sc, Map<Class<?>, Provider<?>> providersMap) {
      super(sc, providersMap);
    }
    public SecureCredentialsStoreInternal get() {
      return ApplicationContextHolder.getBean(SecureCredentialsStoreInternal.class);
    }
  }

  /**
   * Never put in the map. It serves only as the source of the unwrapped store that
   * ScsSecurityCheckerProvider wraps.
   */
  static class SecureCredentialsStoreProvider extends AbstractProvider<SecureCredentialsStore> {
    public SecureCredentialsStoreProvider(ServiceContext sc, Map<Class<?>, Provider<?>> providersMap) {
      super(sc, providersMap);
    }

    @Override
    public SecureCredentialsStore get() {
      return ApplicationContextHolder.getBean(SecureCredentialsStore.class);
    }
  }

  static class ScsSecurityCheckerProvider extends AbstractProvider<SecureCredentialsStore> {

    /**
     * Source of the unwrapped store. The public constructor builds one over the same context and
     * map.
     */
    private final SecureCredentialsStoreProvider secureCredentialsStoreProvider;

    public ScsSecurityCheckerProvider(ServiceContext sc, Map<Class<?>, Provider<?>> providersMap) {
      this(sc, providersMap, new SecureCredentialsStoreProvider(sc, providersMap));
    }

    /**
     * Lets a test supply its own store provider in place of the application-context lookup.
     */
    @VisibleForTesting
    ScsSecurityCheckerProvider(ServiceContext sc, Map<Class<?>, Provider<?>> providersMap,
        SecureCredentialsStoreProvider scsProvider) {
      super(sc, providersMap);
      this.secureCredentialsStoreProvider = scsProvider;
    }

    @Override
    public SecureCredentialsStore get() {
      // Obtains the unwrapped store fresh on each call and wraps it, so the SecureCredentialsStore
      // map entry only ever hands out the proxy.
      SecureCredentialsStore scsInstance = this.secureCredentialsStoreProvider.get();

      return createProxyFor(scsInstance);
    }

    /**
     * Fetches the checker and key-provider beans on each call. It then wraps the store in a JDK
     * proxy that implements only SecureCredentialsStore, with a handler holding the store and a
     * PluginAuthorizationMethodInterceptor. Unlike the encryption proxy, the checker here is an
     * application-context bean rather than one built from plugin configuration.
     */
    private SecureCredentialsStore createProxyFor(SecureCredentialsStore scsInstance) {
      ScsSecurityChecker scsSecurityChecker = ApplicationContextHolder.getBean(ScsSecurityChecker.class);
      PluginKeyProvider pluginKeyProvider = ApplicationContextHolder.getBean(PluginKeyProvider.class);

      Class<SecureCredentialsStore> apiClassType = SecureCredentialsStore.class;
      Object proxy = Proxy.newProxyInstance(
          apiClassType.getClassLoader(), new Class[] { apiClassType }, new DynamicProxyInvokationHandler(
              scsInstance, new PluginAuthorizationMethodInterceptor(scsSecurityChecker, pluginKeyProvider)));
      return (SecureCredentialsStore) proxy;
    }
  }

  /**
   * Like most providers below it, this returns the application-context bean of the same type on
   * every call. The stored context and map go unused.
   */
  static class ImportExportServiceProvider extends AbstractProvider<ImportExportService> {
    public ImportExportServiceProvider(ServiceContext sc, Map<Class<?>, Provider<?>> providersMap) {
      super(sc, providersMap);
    }

    @Override
    public ImportExportService get() {
      return ApplicationContextHolder.getBean(ImportExportService.class);
    }
  }

  private static class TestRunServiceProvider extends AbstractProvider<TestRunService> {
    public TestRunServiceProvider(ServiceContext sc, Map<Class<?>, Provider<?>> providersMap) {
      super(sc, providersMap);
    }

    @Override
    public TestRunService get() {
      return ApplicationContextHolder.getBean(TestRunService.class);
    }
  }
  
  /**
   * Registered early in create() under AdministeredConfigurationFactory, but the bean is fetched
   * only when get() is called.
   */
  private static class AdministeredConfigurationServiceProvider extends AbstractProvider<AdministeredConfigurationFactory> {
    public AdministeredConfigurationServiceProvider(ServiceContext sc, Map<Class<?>, Provider<?>> providersMap) {
      super(sc, providersMap);
    }

    @Override
    public AdministeredConfigurationFactory get() {
      return ApplicationContextHolder.getBean(AdministeredConfigurationFactory.class);
    }
  }

  private static class DataExportServicesProvider extends AbstractProvider<DataExportServices> {
    public DataExportServicesProvider(ServiceContext sc, Map<Class<?>, Provider<?>> providersMap) {
      super(sc, providersMap);
    }

    @Override
    public DataExportServices get() {
      return ApplicationContextHolder.getBean(DataExportServices.class);
    }
  }

    private static class WriteToDataStoreCoreProvider extends AbstractProvider<WriteToDataStoreCore> {
      public WriteToDataStoreCoreProvider(ServiceContext sc, Map<Class<?>, Provider<?>> providersMap) {
        super(sc, providersMap);

      }
      public WriteToDataStoreCore get() {
        return ApplicationContextHolder.getBean(WriteToDataStoreCore.class);
      }
    }

    /**
     * Returns an instance that is not taken from the application context.
     */
    private static class PluginMetricsProvider extends AbstractProvider<PluginMetrics> {
      public PluginMetricsProvider(ServiceContext sc, Map<Class<?>, Provider<?>> providersMap) {
        super(sc, providersMap);
      }
      /**
       * Creates a new PluginMetrics on every call, so two callers never share an instance through
       * this provider.
       */
      public PluginMetrics get() {
        return new PluginMetrics();
      }
    }

    /**
     * Fetches the bean from the application context on each call rather than holding a reference,
     * so it returns whatever the context has at that moment.
     */
    private static class SmartServiceRecordReplicaInteractorProvider extends AbstractProvider<SmartServiceRecordReplicaInteractor> {
      public SmartServiceRecordReplicaInteractorProvider(ServiceContext sc, Map<Class<?>, Provider<?>> providersMap) {
        super(sc, providersMap);
      }
      @Override
      public SmartServiceRecordReplicaInteractor get() {
        return ApplicationContextHolder.getBean(SmartServiceRecordReplicaInteractor.class);
      }
    }

}
