/*
 * Sets up and hands out the shared service registry for the suite API, all through static members.
 * The static initializer first registers return and parameter converters with the mapper, a
 * polymorphic bean property set and two Komodo filters. It then builds the one ServiceConnections
 * instance from configuration, choosing the legacy or new engine client by feature toggle. Every
 * lookup, release and wait method delegates to that instance, and each typed getter casts the
 * result of getService(ctx, name) to the interface it returns. TransactionIdFilter tags read
 * requests with the last transaction id an update stored for the same engine, while
 * EngineCallAggregatorCallback turns each successful engine response into timing data for the
 * engine-call collector.
 */
package com.torneno.suiteapi.common;

import com.appian.komodo.api.EngineRequest;
import com.appian.komodo.api.EngineResponse;
import com.appian.komodo.api.TransactionId;
import com.appian.komodo.client.EngineChannel;
import com.appian.komodo.client.config.ClientConfiguration;
import com.appian.komodo.config.EngineId;
import com.appian.komodo.config.EngineName;
import com.torneno.cache.AppianCacheFactory;
import com.torneno.common.converters.DiffReturnConverter;
import com.torneno.common.converters.TypeParameterConverter;
import com.torneno.common.converters.TypeReturnConverter;
import com.torneno.common.converters.ValueParameterConverter;
import com.torneno.common.converters.ValueReturnConverter;
import com.torneno.common.monitoring.AggregatedDataCollectorProvider;
import com.torneno.common.monitoring.AggregatedDataCollectorType;
import com.torneno.common.monitoring.EngineCallAggregatedDataCollector;
import com.torneno.common.monitoring.EngineCallLoggingData;
import com.torneno.common.monitoring.EngineLoggingFilter;
import com.torneno.common.persistence.DistributedTransactionIdStore;
import com.torneno.common.query.returns.PagingInfoReturnConverter;
import com.torneno.common.query.returns.SortInfoReturnConverter;
import com.torneno.kougar.driver.ConnectionManager;
import com.torneno.kougar.driver.KougarConfiguration;
import com.torneno.kougar.driver.KougarConnection;
import com.torneno.kougar.driver.KougarConnectionFilter;
import com.torneno.kougar.driver.ipc.DataConsistencyKomodoFilter;
import com.torneno.kougar.driver.ipc.IpcConnection;
import com.torneno.kougar.mapper.parameters.ParameterPreparer;
import com.torneno.kougar.mapper.returns.BeanReturnConverter;
import com.torneno.kougar.mapper.returns.ReturnPreparer;
import com.torneno.naming.ServiceConnections;
import com.torneno.process.engine.ProcessActionRequestReturnConverter;
import com.torneno.process.engine.ProcessContinuationRequestReturnConverter;
import com.torneno.record.domain.RecordTypeManager;
import com.torneno.services.ReleasableService;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.services.ServiceManager;
import com.torneno.services.exceptions.ServiceException;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.EngineClientConfiguration;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.collaboration.AdministrationService;
import com.torneno.suiteapi.collaboration.CollaborationSearchService;
import com.torneno.suiteapi.collaboration.CollaborationUserService;
import com.torneno.suiteapi.collaboration.CommunityService;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.collaboration.KnowledgeCenterService;
import com.torneno.suiteapi.collaboration.ReportingService;
import com.torneno.suiteapi.collaboration.StatisticsService;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.ServiceLocatorException;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.ContentStatisticsService;
import com.torneno.suiteapi.expression.ExpressionService;
import com.torneno.suiteapi.forums.DiscussionBodyService;
import com.torneno.suiteapi.forums.DiscussionMetadataConvenienceService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.ForumsSearchService;
import com.torneno.suiteapi.messaging.JmsConnectionFactory;
import com.torneno.suiteapi.messaging.MappingReturnConverter;
import com.torneno.suiteapi.messaging.MessagePublisherService;
import com.torneno.suiteapi.personalization.AttributeReturnConverter;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupTypeService;
import com.torneno.suiteapi.personalization.PersonalizationSearchService;
import com.torneno.suiteapi.personalization.User;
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
import com.torneno.suiteapi.portal.portlets.groupmessage.GroupMessageService;
import com.torneno.suiteapi.portal.portlets.leadermessage.LeaderMessageService;
import com.torneno.suiteapi.portal.portlets.links.LinksService;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniBodyService;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniMetadataService;
import com.torneno.suiteapi.process.AcpReturnConverter;
import com.torneno.suiteapi.process.AcpsReturnConverter;
import com.torneno.suiteapi.process.ArvReturnConverter;
import com.torneno.suiteapi.process.AssigneeReturnConverter;
import com.torneno.suiteapi.process.CalendarService;
import com.torneno.suiteapi.process.ExceptionHandlerService;
import com.torneno.suiteapi.process.FormConfigMapParameterConverter;
import com.torneno.suiteapi.process.NotesContentService;
import com.torneno.suiteapi.process.ProcessAdministrationService;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.PvInstancesReturnConverter;
import com.torneno.suiteapi.process.PvReturnConverter;
import com.torneno.suiteapi.process.TvReturnConverter;
import com.torneno.suiteapi.process.analytics2.ProcessAnalyticsService;
import com.torneno.suiteapi.process.events.EventProducerReturnConverter;
import com.torneno.suiteapi.process.events.EventReturnConverter;
import com.torneno.suiteapi.process.events.EventTriggerReturnConverter;
import com.torneno.suiteapi.process.forms.FormConfigMapReturnConverter;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.external.config.content.DataStoreConfigContentReturnConverter;
import com.torneno.util.DateTimeUtils;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.net.HostAndPort;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Finds Appian services by their service name and sets up the converters and engine connections they rely on.
 *
 * @deprecated
 */
@Deprecated
public class ServiceLocator implements ServiceName {
  /**
   * Shared by the static methods and both nested classes, so TransactionIdFilter's debug output
   * and initialization failures go to the same category.
   */
  private static final Logger LOG = Logger.getLogger(ServiceLocator.class);

  /**
   * Assigned only by initServiceConnections during class initialization; every delegating method
   * below reads it. If initialization throws ServiceLocatorException, the error is only logged and
   * this field stays null for the life of the class.
   */
  private static ServiceConnections serviceConnections = null;

  /**
   * Pause between polling rounds in waitForServers(List), so a connection that is still down is
   * checked about ten times per second.
   */
  private static final long SMALL_WAIT_FOR_SERVER_MS = 100;

  @Deprecated
  public static final String ADMIN_USERNAME = "Administrator";
  /**
   * Used by getAnonymousUser as the name passed to ServiceContextFactory.getUser.
   */
  @Deprecated
  public static final String ANONYMOUS_USERNAME = "ANONYMOUS";

  static {
    // Runs before the connections are built, so the converters, the bean property registration and
    // the Komodo filters are in place before initServiceConnections creates any connection.
    // Because it is called only from the static initializer, each converter and filter is
    // registered once per class load.
    init();
    // Only ServiceLocatorException is caught here. It is logged and not rethrown, so the class
    // still finishes loading even when no connections exist.
    try {
      initServiceConnections();
    } catch (ServiceLocatorException e) {
      LOG.error("Could not initialize ServiceLocator", e);
    }
  }

  /**
  * @return the service connections.
  * @deprecated
  */
  @Deprecated
  public static ServiceConnections getPrimary() {
     // Hands out the same instance the rest of the class uses, or null if initialization failed.
     return serviceConnections;
  }

  /**
  * Does nothing.
  * @deprecated
  */
  @Deprecated
  public static void recreateConnections(String kougarConfig) {
  }

  /**
  * @deprecated
  */
  @Deprecated
  public static void addServices(String serviceConfig) {
    // Any exception from updateServices is logged and swallowed, so a caller has no way to tell
    // from this method whether the new service config was applied.
    try {
      //Add or update the services described by the service config.
      serviceConnections.updateServices(serviceConfig);
    } catch (Exception e) {
      LOG.error("Service Manager Configuration Failed: ", e);
    }
  }

  /**
  * Does nothing.
  * @deprecated
  */
  @Deprecated
  public static void reloadConnectionManagerConfiguration() {
  }

  /**
 * Reads the service config again and applies it.
 *
 * ! For testing purposes only !
  * @deprecated
 */
  @Deprecated
  @VisibleForTesting
  public static void reloadServiceManagerConfiguration() {
    // Reads the service config again from SuiteConfiguration each time it is called and routes it
    // through addServices, so a bad config is only logged.
    String serviceConfig = ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getServiceConfig();
    addServices(serviceConfig);
  }

  /**
   * Initializes the appian converters
   */
  private static void init() {
     // Return converters are registered with ReturnPreparer through two entry points, addConverter
     // and addNarrowingConverter. A new converter added here takes effect for every service,
     // because this runs before any connection exists.
     ReturnPreparer.addConverter(new RuleReturnConverter());
     ReturnPreparer.addConverter(new RulePropertiesReturnConverter());
     ReturnPreparer.addNarrowingConverter(new PartialResultReturnConverter());
     ReturnPreparer.addNarrowingConverter(new ResultPageReturnConverter());
     ReturnPreparer.addConverter(new NamedTypedValueReturnConverter());
     ReturnPreparer.addConverter(new TypedValueReturnConverter());
     ReturnPreparer.addConverter(new TvReturnConverter());
     ReturnPreparer.addConverter(new AttributeReturnConverter());
     ReturnPreparer.addConverter(new AcpsReturnConverter());
     ReturnPreparer.addConverter(new AcpReturnConverter());
     ReturnPreparer.addConverter(new AssigneeReturnConverter());
     ReturnPreparer.addConverter(new PvReturnConverter());
     ReturnPreparer.addConverter(new ArvReturnConverter());
     ReturnPreparer.addConverter(new PvInstancesReturnConverter());
     ReturnPreparer.addConverter(new MappingReturnConverter());
     ReturnPreparer.addConverter(new LocaleStringReturnConverter());
     ReturnPreparer.addConverter(new EventReturnConverter());
     ReturnPreparer.addConverter(new EventTriggerReturnConverter());
     ReturnPreparer.addConverter(new EventProducerReturnConverter());
     ReturnPreparer.addNarrowingConverter(new FormConfigMapReturnConverter());
     ReturnPreparer.addConverter(new ContentReturnConverter(RecordTypeManager.getInstance()));
     ReturnPreparer.addNarrowingConverter(new DataStoreConfigContentReturnConverter());
     ReturnPreparer.addConverter(new ProcessActionRequestReturnConverter());
     ReturnPreparer.addConverter(new ProcessContinuationRequestReturnConverter());
     ReturnPreparer.addConverter(new CredentialsReturnConverter());
     ReturnPreparer.addConverter(new QNameReturnConverter());
     ReturnPreparer.addConverter(new GlobalIdMapReturnConverter());
     ReturnPreparer.addConverter(new UnattendedRequestReturnConverter());
     ReturnPreparer.addConverter(new ValueReturnConverter());
     ReturnPreparer.addConverter(new DiffReturnConverter());
     ReturnPreparer.addConverter(new TypeReturnConverter());
     ReturnPreparer.addConverter(new TypeRefReturnConverter());
     ReturnPreparer.addConverter(new IdReturnConverter());
     ReturnPreparer.addConverter(new DatatypeReturnConverter());
     ReturnPreparer.addConverter(new PagingInfoReturnConverter());
     ReturnPreparer.addConverter(new SortInfoReturnConverter());
     // Parameter converters are the outbound counterpart and are registered with
     // ParameterPreparer. Several types, such as locale strings, form config maps and typed
     // values, have both a return and a parameter converter registered.
     ParameterPreparer.addConverter(new LocaleStringParameterConverter());
     ParameterPreparer.addConverter(new FormConfigMapParameterConverter());
     ParameterPreparer.addConverter(new TypedValueParameterConverter());
     ParameterPreparer.addConverter(new PvInstanceParameterConverter());
     ParameterPreparer.addConverter(new GlobalIdMapParameterConverter());
     ParameterPreparer.addConverter(new ValueParameterConverter());
     ParameterPreparer.addConverter(new TypeParameterConverter());
     ParameterPreparer.addConverter(new TypeRefParameterConverter());
     ParameterPreparer.addConverter(new DatatypeParameterConverter());
     ParameterPreparer.addConverter(new IdParameterConverter());
     ParameterPreparer.addConverter(new ContentParameterConverter());
    //register the polymorphic Security bean properties
     try {
       // The two descriptors name the "inheritable" and "native" properties of Security. The
       // PropertyDescriptor(String, Class) constructor throws IntrospectionException when the
       // class lacks the matching getter or setter.
       PropertyDescriptor[] pd = new PropertyDescriptor[2];
       pd[0] = new PropertyDescriptor("inheritable", Security.class);
       pd[1] = new PropertyDescriptor("native", Security.class);
       // Registered under Security.class with the two descriptors built just above.
       BeanReturnConverter.addPolymorphicBeanProperty(Security.class,pd);
     } catch (IntrospectionException e) {
       // The failure is logged and init continues, so the Komodo filters below are still added
       // even if the Security properties could not be registered.
       LOG.error(e,e);
     }
     // The collector comes from the same ENGINE_CALL lookup that initServiceConnections uses for
     // EngineCallAggregatorCallback, cast the same way. Logging and data-consistency filters are
     // added to IpcConnection in this order, before any client is chosen.
     IpcConnection.addKomodoFilter(new EngineLoggingFilter((EngineCallAggregatedDataCollector) AggregatedDataCollectorProvider.getAggregatedDataCollector(AggregatedDataCollectorType.ENGINE_CALL)));
     IpcConnection.addKomodoFilter(new DataConsistencyKomodoFilter());

 }

  /**
   * Get the administrator user
   *
   * @return administrator user
   */
  @Deprecated
  public static User getAdministratorUser() {
    // Builds nothing itself; user resolution is left entirely to ServiceContextFactory.
    return ServiceContextFactory.getAdministratorUser();
  }

  /**
   * Get the administrator service context
   *
   * @return administrator service context
   */
  @Deprecated
  public static ServiceContext getAdministratorServiceContext() {
    return ServiceContextFactory.getAdministratorServiceContext();
  }

  /**
   * Get the anonymous user
   *
   * @return anonymous user
   */
  @Deprecated
  public static User getAnonymousUser() {
    // Looks the user up by ANONYMOUS_USERNAME on each call, with no caching here.
    return ServiceContextFactory.getUser(ANONYMOUS_USERNAME);
  }

  /**
   * Get the anonymous service context
   *
   * @return anonymous service context
   */
  @Deprecated
  public static ServiceContext getAnonymousServiceContext() {
    // Calls getAnonymousUser first, so each call repeats the user lookup before building a
    // context.
    return ServiceContextFactory.getServiceContext(getAnonymousUser());
  }

  /**
   * Get a user object for the specified name.
   *
   * @param userName_
   * @return User
   */
  @Deprecated
  public static User getUser(String userName_) {
    return ServiceContextFactory.getUser(userName_);
  }

  /**
  * @deprecated
  */
  @Deprecated
  public static ConnectionManager getConnectionManager() {
    // Reads the shared field directly, so it depends on initialization having succeeded.
    return serviceConnections.getConnectionManager();
  }

  /**
  * @deprecated
  */
  @Deprecated
  public static ServiceManager getServiceManager() {
    // Same dependency on the shared field as getConnectionManager.
    return serviceConnections.getServiceManager();
  }

  /**
    * Obtain a service by name, using the administrator service context.
    *
    * @param serviceName - the service name.
    * @return the service object.
    * @throws ServiceException
    * @deprecated
    */
  @Deprecated
  public static Object getService(final String serviceName) throws ServiceException {
     // A fresh administrator context is fetched from ServiceContextFactory on every call before
     // the lookup.
     return serviceConnections.getService(getAdministratorServiceContext(), serviceName);
  }

  /**
    * Obtain a service by name.
    *
    * @param ctx - The ServiceContext you will use to request this service with.
    * @param serviceName - the service name.
    * @return the service object.
    * @throws ServiceException
    */
  @Deprecated
  public static Object getService(final ServiceContext ctx, final String serviceName) throws ServiceException {
     // Every typed getter below routes through this overload. The returned Object is cast by the
     // caller, so a service registered under a name with a different type fails with
     // ClassCastException at the cast.
     return serviceConnections.getService(ctx, serviceName);
  }

  /**
  * @deprecated
  */
  @Deprecated
  public static Map<String, Object> getServicesAsMap(final ServiceContext sc_,
                                                     final String[] serviceNames_)
      throws ServiceException {
     // Initial capacity equals the name count and the load factor is 1.1, so the map never resizes
     // while it is filled. For example, 10 names give a 16-slot table with a resize threshold of
     // 17. A null array throws NullPointerException on length, and an empty array returns an empty
     // map.
     Map<String, Object> mm = new HashMap<>(serviceNames_.length, (float) 1.1);
     // Stops at the first failing lookup, and the map built so far is discarded. A duplicate name
     // is looked up again and overwrites its earlier entry, so the map can hold fewer entries than
     // names given.
     for (int i = 0; i < serviceNames_.length; i++) {
        mm.put(serviceNames_[i], getService(sc_, serviceNames_[i]));
     }
     return mm;
  }

  /**
  * @deprecated
  */
  @Deprecated
  public static Object[] getServicesAsArray(final ServiceContext sc_, final String[] serviceNames_)
      throws ServiceException {
     // The result is index-aligned with serviceNames_. Duplicates get their own lookups and their
     // own slots, unlike getServicesAsMap.
     Object[] services = new Object[serviceNames_.length];
     for (int i = 0; i < services.length; i++) {
        services[i] = getService(sc_, serviceNames_[i]);
     }
     return services;
  }

  /**
  * @deprecated
  */
  @Deprecated
  public static void releaseService(ReleasableService serv_) throws ServiceException {
   // Any ServiceException from release reaches the caller, unlike releaseServiceSafe.
   serviceConnections.release(serv_);
  }

  /**
  * @deprecated
  */
  @Deprecated
  public static void releaseServiceSafe(ReleasableService serv_) {
    // Catches every Exception, not just ServiceException, logs it and returns normally.
    try {
      serviceConnections.release(serv_);
    } catch (Exception ex) {
      LOG.error(ex, ex);
    }
  }

  /**
  * Returns the names of the registered services.
  *
  * @deprecated
  */
  @Deprecated
  public static String[] getServiceNames() {
     // Reads the names from the ServiceManager held by the shared connections.
     return serviceConnections.getServiceManager().getServiceNames();
  }

  /**
  * Wait for the engine with the given id to be online.
  *
  * @deprecated
  */
  @Deprecated
  public static void waitForServer(String id_) {
    // The string is parsed with EngineId.parse before the wait, so the argument must be in the
    // form that parser accepts.
    serviceConnections.waitFor(EngineId.parse(id_));
  }

  /**
  * Wait for all servers.
  *
  * @deprecated
  */
  @Deprecated
  public static void waitForServers() {
    // Waits on every connection the connection manager reports, through ServiceConnections.waitFor
    // rather than the polling loop below.
    serviceConnections.waitFor(serviceConnections.getConnectionManager().getConnections());
  }

  /**
  * Blocks until the primary of every given connection is available, removing the ready ones from the list.
  */
  @Deprecated
  public static void waitForServers(List<KougarConnection> connections) {
    // The caller's list is modified in place and must therefore be mutable. The loop has no
    // timeout and returns only when every connection has reported its primary available. An empty
    // list returns at once.
    while (connections.size() > 0) {
      // Ready connections are gathered first and removed in a second pass, because removing from
      // the list while the for-each loop walks it would throw ConcurrentModificationException.
      List<KougarConnection> confirmed = new ArrayList<>();
      for (KougarConnection connection : connections) {
        if (connection.isPrimaryAvailable()) {
          confirmed.add(connection);
        }
      }
      for (KougarConnection connection : confirmed) {
        // remove drops one matching entry per confirmed item, so a connection listed twice is
        // removed twice. For example, with [A, B] and only A up, the list becomes [B], the warning
        // reads "Waiting for 1 servers (B )..." and the thread sleeps 100 ms.
        connections.remove(connection);
      }
      int remain = connections.size();
      if (remain > 0) {
        // Uses each connection's toString, with a space after each one, including the last.
        StringBuilder list = new StringBuilder();
        for (KougarConnection connection : connections) {
          list.append(connection);
          list.append(' ');
        }
        LOG.warn("Waiting for " + remain +
          " servers (" + list.toString() + ")...");
        // An interrupt during the pause is caught and ignored, and polling continues.
        try {
          Thread.sleep(SMALL_WAIT_FOR_SERVER_MS);
        } catch (InterruptedException e) {}
      }
    }
  }

  /**
   * Wait for all execution engine servers.
   *
   * @deprecated
   */
  @Deprecated
  public static void waitForExecutionServers() {
    // Collects one connection for each execution engine id the connection manager knows, then
    // hands this fresh mutable list to waitForServers(List).
    List<KougarConnection> connections = new ArrayList<>();
    // The anonymous class can add to the local list because the variable is effectively final;
    // only the list contents change.
    Consumer<EngineId> idconsume = new Consumer<EngineId>() {
      @Override
      public void accept(EngineId id) {
        KougarConnection conn = serviceConnections.getConnectionManager().getConnection(id);
        connections.add(conn);
      }
    };
    // If no execution engine ids are returned, the list stays empty and waitForServers returns
    // immediately.
    serviceConnections.getConnectionManager().getEngineIdsByEngineName(EngineName.EXECUTION).forEach(idconsume);
    waitForServers(connections);
  }

  /**
   * Get an Application Service object.
   *
   * @param sc a Service Context
   * @throws ServiceException
  * @deprecated
   */
  @Deprecated
  public static ApplicationService getApplicationService(ServiceContext sc) throws ServiceException {
     // Each typed getter is a fixed registry name plus a cast; the string must match the name
     // under which the service is registered exactly.
     return (ApplicationService) getService(sc, "application-service");
  }

  /**
   * Get an LeaderMessage Service object.
   *
   * @param sc a Service Context
  * @deprecated
   */
  @Deprecated
  public static LeaderMessageService getLeaderMessageService(ServiceContext sc) {
     // This and other getters without a throws clause still compile while calling getService,
     // which means ServiceException is an unchecked exception; a lookup failure reaches the caller
     // either way.
     return (LeaderMessageService) getService(sc, "leadermessage-service");
  }

  /**
   * Get the PageNavigationService object.
   *
   * @param sc a Service Context
  * @deprecated
   */
  @Deprecated
  public static PageNavigationService getPageNavigationService(ServiceContext sc) {
     return (PageNavigationService) getService(sc, "portal-navigation-service");
  }

  /**
   * Get the NavigationService object.
   *
  * @deprecated
   */
  @Deprecated
  public static NavigationService getNavigationService(ServiceContext sc) {
     return (NavigationService) getService(sc, "navigation-service");
  }

  /**
   * Get the FolderService object.
   *
   * @param sc a Service Context
  * @deprecated
   */
  @Deprecated
  public static FolderService getFolderService(ServiceContext sc) {
        return (FolderService) getService(sc, "collaboration-folder-service");
  }

  /**
   * Get the DocumentService object.
   *
   * @param sc a Service Context
  * @deprecated
   */
  @Deprecated
  public static DocumentService getDocumentService(ServiceContext sc) {
        return (DocumentService) getService(sc, "collaboration-document-service");
  }

  /**
   * Get the PageService object.
   *
  * @deprecated
   */
  @Deprecated
  public static PageService getPageService(ServiceContext sc_) {
    return (PageService) getService(sc_, "portal-page-service");
  }

  /**
  * Get an process anaytics service object
  * @deprecated
  */
  @Deprecated
  public static ProcessAnalyticsService getProcessAnalyticsService2(ServiceContext sc_) throws ServiceException {
    // Resolves "process-analytics2-service", the registry name for the analytics2 package's
    // service type.
    return (ProcessAnalyticsService) getService(sc_, "process-analytics2-service");
  }

  /**
  * Get the Calendar Service object
  * @deprecated
  */
  @Deprecated
  public static CalendarService getCalendarService(ServiceContext sc_) {
    return (CalendarService) getService(sc_, "calendar-service");
  }

  /**
   * Get an AdministrationService object.
   *
  * @deprecated
  */
  @Deprecated
  public static AdministrationService getCollabAdministrationService(ServiceContext sc_) throws ServiceException {
     return (AdministrationService) getService(sc_, "collaboration-administration-service");
  }

  /**
   * Get a CommunityService object.
   *
  * @deprecated
   */
  @Deprecated
  public static CommunityService getCollabCommunityService(ServiceContext sc_) throws ServiceException {
     // Uses the same registry name as getCommunityService further down, so both return the service
     // registered under that one name.
     return (CommunityService) getService(sc_, "collaboration-community-service");
  }

  /**
  * @deprecated
  */
  @Deprecated
  public static DiscussionBodyService getDiscussionBodyService(ServiceContext sc_) throws ServiceException {
     return (DiscussionBodyService) getService(sc_, "forums-body-service");
  }

  /**
  * @deprecated
  */
  @Deprecated
  public static DiscussionMetadataConvenienceService getDiscussionMetadataConvenienceService(ServiceContext sc_) throws ServiceException {
     return (DiscussionMetadataConvenienceService) getService(sc_, "forums-convenience-service");
  }

  /**
  * @deprecated
  */
  @Deprecated
  public static DiscussionMetadataCoreService getDiscussionMetadataCoreService(ServiceContext sc_) throws ServiceException {
     return (DiscussionMetadataCoreService) getService(sc_, "forums-metadata-service");
  }

  /**
  * @deprecated
  */
  @Deprecated
  public static ForumsSearchService getForumsSearchService(ServiceContext sc_) throws ServiceException {
     return (ForumsSearchService) getService(sc_, "forums-search-service");
  }

  /**
   * Get an PersonalizationSearch Service object.
   *
  * @deprecated
   */
  @Deprecated
  public static PersonalizationSearchService getPersonalizationSearchService(ServiceContext sc_) throws ServiceException {
     return (PersonalizationSearchService) getService(sc_, "personalization-search-service");
  }

  /**
   * Get an GroupService object.
   *
  * @deprecated
   */
  @Deprecated
  public static GroupService getGroupService(ServiceContext sc_) throws ServiceException {
     return (GroupService) getService(sc_, "personalization-group-service");
  }

  /**
   * Get an GlobalizationService object.
   *
  * @deprecated
   */

  @Deprecated
  public static GlobalizationService getGlobalizationService(ServiceContext sc_) throws ServiceException {
     return (GlobalizationService) getService(sc_, "globalization-service");
  }

  /**
   * Get an GroupTypeService object.
   *
  * @deprecated
   */
  @Deprecated
  public static GroupTypeService getGroupTypeService(ServiceContext sc_) throws ServiceException {
     return (GroupTypeService) getService(sc_, "personalization-grouptype-service");
  }

  /**
   * Get an KnowledgeCenterService object.
   *
  * @deprecated
  */
  @Deprecated
  public static KnowledgeCenterService getKnowledgeCenterService(ServiceContext sc_) throws ServiceException {
     return (KnowledgeCenterService) getService(sc_, "collaboration-knowledgecenter-service");
  }

  /**
   * Get the portal AdministrationService object.
   *
  * @deprecated
   */
  @Deprecated
  public static com.torneno.suiteapi.portal.AdministrationService getPortalAdministrationService(ServiceContext sc_) throws ServiceException {
     // Fully qualified because the collaboration AdministrationService is the one imported; the
     // two types share a simple name.
     return (com.torneno.suiteapi.portal.AdministrationService) getService(sc_, "portal-administration-service");
  }

  /**
   * Get an PortalNotificationService object.
   *
  * @deprecated
   */
  @Deprecated
  public static PortalNotificationService getPortalNotificationService(ServiceContext sc_) throws ServiceException {
     return (PortalNotificationService) getService(sc_, "portal-notification-service");
  }

  /**
   * Get an NotificationService object.
   *
  * @deprecated
   */
  @Deprecated
  public static NotificationService getNotificationService(ServiceContext sc_) throws ServiceException {
     return (NotificationService) getService(sc_, "notification-service");
  }

  /**
   * Get an PortletService object.
   *
  * @deprecated
   */
  @Deprecated
  public static PortletService getPortletService(ServiceContext sc_) throws ServiceException {
     return (PortletService) getService(sc_, "portal-portlet-service");
  }

  /**
   * Get an ProcessAdministrationService object.
   *
  * @deprecated
   */
  @Deprecated
  public static ProcessAdministrationService getProcessAdministrationService(ServiceContext sc_) throws ServiceException {
     return (ProcessAdministrationService) getService(sc_, "process-administration-service");
  }

  /**
   * Get an ProcessDesignService object.
   *
  * @deprecated
   */
  @Deprecated
  public static ProcessDesignService getProcessDesignService(ServiceContext sc_) throws ServiceException {
     return (ProcessDesignService) getService(sc_, "process-design-service");
  }

  /**
   * Get an ProcessExecutionService object.
   *
  * @deprecated
   */
  @Deprecated
  public static ProcessExecutionService getProcessExecutionService(ServiceContext sc_) throws ServiceException {
     return (ProcessExecutionService) getService(sc_, "process-execution-service");
  }

  /**
   * Get an ExceptionHandlerService object.
   *
  * @deprecated
  */
  @Deprecated
  public static ExceptionHandlerService getExceptionHandlerService(ServiceContext sc_) throws ServiceException {
     return (ExceptionHandlerService) getService(sc_, "process-exception-handler-service");
  }

  /**
   * Get an ReportingService object.
   *
  * @deprecated
   */
  @Deprecated
  public static ReportingService getReportingService(ServiceContext sc_) throws ServiceException {
     return (ReportingService) getService(sc_, "collaboration-reporting-service");
  }

  /**
   * Get an StatisticsService object.
   *
  * @deprecated
   */
  @Deprecated
  public static StatisticsService getStatisticsService(ServiceContext sc_) throws ServiceException {
     return (StatisticsService) getService(sc_, "collaboration-statistics-service");
  }

  /**
   * Get an CollaborationSearchService object.
   *
  * @deprecated
   */
  @Deprecated
  public static CollaborationSearchService getCollaborationSearchService(ServiceContext sc_) throws ServiceException {
     return (CollaborationSearchService) getService(sc_, "collaboration-search-service");
  }

  /**
  * Get an ContentService object
  *
   * @throws ServiceException
  * @deprecated
  */
  @Deprecated
  public static ContentService getContentService(ServiceContext sc_) throws ServiceException {
    return (ContentService) getService(sc_, "content-service");
  }

   @Deprecated
   public static ContentStatisticsService getContentStatisticsService(ServiceContext sc_) throws ServiceException {
      return (ContentStatisticsService) getService(sc_, "content-statistics-service");
   }

  /**
  * Get the SynchronizationService object
  * @deprecated
  */
  @Deprecated
  public static SynchronizationService getSyncronizationService(ServiceContext sc_) throws ServiceException {
    // SynchronizationService has no import, so it resolves from this class's own package.
    return (SynchronizationService) getService(sc_, "forums-synchronization-service");
  }

  /**
  * @deprecated
  */
  @Deprecated
  public static UserProfileService getUserProfileService(ServiceContext sc_) throws ServiceException{
    return (UserProfileService) getService(sc_, "personalization-userprofile-service");
  }


  /**
  * @deprecated
  */
  @Deprecated
  public static GroupMessageService getGroupMessageService(ServiceContext sc_) throws ServiceException{
    return (GroupMessageService) getService(sc_, "groupmessage-service");
  }

  /**
  * @deprecated
  */
  @Deprecated
  public static UserService getUserService(ServiceContext sc_) throws ServiceException {
    return (UserService) getService(sc_, "personalization-user-service");
  }

  /**
  * @deprecated
  */
  @Deprecated
  public static LinksService getLinksService(ServiceContext sc_) throws ServiceException {
    return (LinksService) getService(sc_, "links-service");
  }

  /*
  * EXPRESSION SERVICES
  */

  /**
  * @deprecated
  */
  @Deprecated
  public static ExpressionService getExpressionService(ServiceContext sc_) throws ServiceException {
    // Uses the same registry name as getExecutionExpressionService, so the two methods return the
    // service registered under that one name.
    return (ExpressionService) getService(sc_, "process-execution-expression-service");
  }
   /**
    * Get the service for the process execution expression service
    *
    * @param sc
    * @throws ServiceException
    * @deprecated
    */
   @Deprecated
   public static ExpressionService getExecutionExpressionService(ServiceContext sc) throws ServiceException {
      // Calls the class-qualified getService, which is the same static overload the unqualified
      // calls reach.
      return (ExpressionService) ServiceLocator.getService(sc, "process-execution-expression-service");
   }

   /**
    * Get the service for the process design expression service
    *
    * @param sc
    * @throws ServiceException
    * @deprecated
    */
   @Deprecated
   public static ExpressionService getDesignExpressionService(ServiceContext sc) throws ServiceException {
      // The design-time counterpart, using a separate registry name from the execution expression
      // service.
      return (ExpressionService) ServiceLocator.getService(sc, "process-design-expression-service");
   }

   /**
    * @deprecated
    */
   @Deprecated
   public static NotesContentService getNoteContentsService(ServiceContext sc_) throws ServiceException {
      return (NotesContentService) getService(sc_, "process-notes-content-service");
   }

  /*
  * TYPE SERVICES
  */

  /**
  * @deprecated
  */
  @Deprecated
  public static TypeService getTypeService(ServiceContext sc_) throws ServiceException {
     return (TypeService) getService(sc_, "type-service");
  }

  /*
  * ADMINISTRATION CONSOLE SERVICES
  */

  /**
  * @deprecated
  */
  @Deprecated
  public static com.torneno.suiteapi.administration.AdministrationService getAdministrationConsoleService(ServiceContext sc_) throws ServiceException {
    return (com.torneno.suiteapi.administration.AdministrationService) getService(sc_, "administration-console-service");
  }

  /**
  * @deprecated
  */
  @Deprecated
  public static CommunityService getCommunityService(ServiceContext sc_) throws ServiceException {
     return (CommunityService) getService(sc_, "collaboration-community-service");
  }

  /*
  * DISCUSSION PORTLET SERVICE
  */
  /**
  * Get the DiscussionPortletService object.
  * @deprecated
  */
  @Deprecated
  public static DiscussionPortletService getDiscussionPortletService(ServiceContext sc_) {
    // Some registry names here and below, such as "discussion-portlet", "miniMetadata" and
    // "collab-user", do not follow the "-service" suffix pattern and must be used exactly as
    // written.
    return (DiscussionPortletService) getService(sc_, "discussion-portlet");
  }

  /*
  * ---------------------------------------------------------------------------------
  * MINI META SERVICE PROVIDER
  * ---------------------------------------------------------------------------------
  */
  /**
   * Get the MiniMetadataService object.
   * @deprecated
   */
  @Deprecated
  public static MiniMetadataService getMiniMetadataService(ServiceContext sc_) {
    return (MiniMetadataService) getService(sc_, "miniMetadata");
  }

  /**
   * Get the MiniBodyService object.
   * @deprecated
   */
  @Deprecated
  public static MiniBodyService getMiniBodyService(ServiceContext sc_) {
    return (MiniBodyService) getService(sc_, "miniBody");
  }
  /*
  * ---------------------------------------------------------------------------------
  * END MINI META SERVICE PROVIDER
  * ---------------------------------------------------------------------------------
  */


  /**
    * Gets the collaboration user service.
    *
    * @param ctx the ctx
    * @return the collaboration user service
    * @deprecated
    */
   @Deprecated
   public static CollaborationUserService getCollaborationUserService(ServiceContext ctx) {
      return (CollaborationUserService) getService(ctx, "collab-user");
   }

   /**
    * Retrieves the MessagePublisherService Object
    * @deprecated
    */
   @Deprecated
   public static MessagePublisherService getMessagePublisherService(ServiceContext sc) {
      return (MessagePublisherService) getService(sc, "message-publisher-service");
   }

   /**
    * Retrieves the JmsConnectionFactory Object
    * @deprecated
    */
   @Deprecated
   public static JmsConnectionFactory getJmsConnectionFactory(ServiceContext sc) {
      return (JmsConnectionFactory) getService(sc, "jms-connection-factory");
   }

   /**
    * Get the JmsConnectionFactory object with the ADMINISTRATOR  Service Context.
    *
    * @deprecated
    */
   @Deprecated
   public static JmsConnectionFactory getJmsConnectionFactory() {
      // Fetches a new administrator context on each call and delegates to the context-taking
      // overload.
      return getJmsConnectionFactory(getAdministratorServiceContext());
   }

  /**
   * Connection filter that tracks the last update transaction id per engine, so later reads to
   * that engine carry it. It is installed globally on KougarConnection only by the new-client
   * path, and only when distributed transaction id tracking is enabled.
   */
  private static class TransactionIdFilter implements KougarConnectionFilter {

    /**
     * The store is backed by the shared AppianCacheFactory instance under the name
     * "komodo_lastUpdateTxId". Only one filter instance is created, so reads and writes of every
     * connection go through this store.
     */
    private final DistributedTransactionIdStore transactionIdStore = new DistributedTransactionIdStore(AppianCacheFactory.getInstance(),
        "komodo_lastUpdateTxId", false);

    /**
     * A null shard becomes Optional.empty. Requests to the same engine topology and shard
     * therefore produce the same external id.
     */
    private String getEngineId(EngineRequest engineRequest) {
      EngineName engineName = EngineName.fromTopologyName(engineRequest.getEngineTopologyName());
      return EngineId.fromParts(engineName, Optional.ofNullable(engineRequest.getShard())).getExternalId();
    }

    /**
     * The key is just the engine's external id, so all functions called on one engine and shard
     * share one stored transaction id.
     */
    private String getCacheKey(EngineRequest engineRequest) {
      return getEngineId(engineRequest);

    }

    @Override
    public EngineRequest request(EngineRequest engineRequest) {
      // Only non-update requests are rewritten; update requests pass through unchanged and are
      // handled on the response side instead.
      if (!engineRequest.getUpdateFlag()) {
        String key = getCacheKey(engineRequest);
        TransactionId lastTxnId = TransactionId.from(transactionIdStore.getTransactionId(key));
        // The guard skips building the concatenated message when debug logging is off, since this
        // runs on every read request.
        if (LOG.isDebugEnabled()) {
          LOG.debug("Read request txn " + engineRequest.getFunctionName() + " at " + key + "=" + lastTxnId);
        }
        // Returns a rebuilt request carrying the stored id in place of the incoming request
        // object, so later filters and the engine see the transaction id.
        return engineRequest.toBuilder().setTransactionId(lastTxnId).clientRequest();
      }
      return engineRequest;
    }

    @Override
    public EngineResponse response(EngineRequest engineRequest, EngineResponse engineResponse) {
      // Records only when the engine marks the response as updated. The key comes from the
      // request, matching the key the read path computes for the same engine.
      if (engineResponse.getUpdated()) {
        String key = getCacheKey(engineRequest);
        Long lastTxnId = engineResponse.getTransactionId().getId();
        if (LOG.isDebugEnabled()) {
          LOG.debug("Update storing txn " + engineRequest.getFunctionName() + " at " + key + "=" + lastTxnId);
        }
        // Stores the id under the engine key, where the next read request to that engine will pick
        // it up in request.
        transactionIdStore.recordTransactionId(key, lastTxnId);
      }
      return engineResponse;
    }
  }

  /**
   * Package-private static callback that the new engine client invokes after each response,
   * turning it into one EngineCallLoggingData record for the aggregated collector.
   */
  static class EngineCallAggregatorCallback implements EngineChannel.EngineResponseCallback {

    /**
     * Supplied once at construction by initServiceConnections and shared by every callback
     * invocation.
     */
    private final EngineCallAggregatedDataCollector engineCallAggregatedDataCollector;

    EngineCallAggregatorCallback(EngineCallAggregatedDataCollector engineCallAggregatedDataCollector) {
      this.engineCallAggregatedDataCollector = engineCallAggregatedDataCollector;
    }

    @Override
    public void onResponse(EngineRequest engineRequest, EngineResponse engineResponse, String hostname, int port) {
      // Builds the engine id the same way as TransactionIdFilter, from topology name plus optional
      // shard.
      Optional<Integer> shard = Optional.ofNullable(engineRequest.getShard());
      EngineName engineName = EngineName.fromTopologyName(engineRequest.getEngineTopologyName());
      EngineId engineId = EngineId.fromParts(engineName, shard);
      double requestTs = engineRequest.getTimestampDouble();
      // The request timestamp is a double that DateTimeUtils converts to a Java date, giving the
      // start time in epoch milliseconds.
      long requestStartMillis = DateTimeUtils.toJavaUnroundedTimestamp(requestTs).getTime();
      // Client-side elapsed time: wall-clock now minus the request start, so it includes transport
      // and queueing as well as engine time.
      long jTiming = System.currentTimeMillis() - requestStartMillis;
      // the engine reports its duration in days
      long kTiming = (long) (engineResponse.getDuration() * 24 * 60 * 60 * 1000);
      // The final flag is true only when the response status code equals the TOO_FAR_BEHIND code.
      // Identity, thread name, host and port and the update flag are recorded alongside both
      // timings.
      EngineCallLoggingData loggingData = new EngineCallLoggingData(engineId, engineRequest.getFunctionName(),
          engineRequest.getCredentials().getIdentity(), Thread.currentThread().getName(), jTiming, kTiming, HostAndPort.fromParts(hostname, port),
          engineRequest.getUpdateFlag(), engineResponse.getStatusCode().intValue() == EngineResponse.StatusCode.TOO_FAR_BEHIND.getCode());
      engineCallAggregatedDataCollector.recordData(loggingData);
    }

    @Override
    public void onThrowable(EngineRequest engineRequest, Throwable throwable, String hostname, int port) {
       // failed calls are not recorded
    }
  }

  /**
   * Loads the Kougar connection config and the service config, then picks a client by feature
   * toggle. The legacy path gets neither the timing callback nor TransactionIdFilter; those are
   * wired only into the new client.
   */
  private static void initServiceConnections() throws ServiceLocatorException {
     try {
        KougarConfiguration connectionsConfig = ConfigurationFactory.getConfiguration(KougarConfiguration.class);
        String serviceConfig = ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getServiceConfig();

        // Read once here; the second toggle check below fetches FeatureToggleConfiguration again.
        final boolean legacyClient = ConfigurationFactory.getConfiguration(FeatureToggleConfiguration.class).useLegacyClient();
        if (legacyClient) {
           serviceConnections = ServiceConnections.initializeLegacyClient(connectionsConfig, serviceConfig);
        } else {
           // The cast assumes the ENGINE_CALL collector is an EngineCallAggregatedDataCollector,
           // as init also does for EngineLoggingFilter.
           EngineCallAggregatedDataCollector engineCallAggregatedDataCollector = (EngineCallAggregatedDataCollector) AggregatedDataCollectorProvider.getAggregatedDataCollector(AggregatedDataCollectorType.ENGINE_CALL);
           EngineChannel.EngineResponseCallback engineCallDataInterceptor = new EngineCallAggregatorCallback(engineCallAggregatedDataCollector);
           ClientConfiguration clientConfig = ConfigurationFactory.getConfiguration(EngineClientConfiguration.class).getClientConfiguration();

           // The new client receives the callback at creation time, so engine-call timing starts
           // with its first response.
           serviceConnections = ServiceConnections.initializeNewClient(clientConfig, serviceConfig, engineCallDataInterceptor);
           //track engine transaction ids across requests
           if (ConfigurationFactory.getConfiguration(FeatureToggleConfiguration.class).
               isDistributedEngineTransactionIdTrackingEnabled()) {
              // KougarConnection.addFilter is static, so the filter applies to every connection.
              // Because this method runs only from the static initializer, at most one filter
              // instance is added.
              KougarConnection.addFilter(new TransactionIdFilter());
           }
        }
     } catch (SAXException e) {
        // Each checked failure maps to its own error code: SAX for config parsing, IO for reading
        // and CLASS for a class that cannot be loaded. Any other exception escapes this method
        // uncaught.
        throw new ServiceLocatorException(ErrorCode.SERVICE_LOCATOR_INITIALIZATION_ERROR_SAX);
     } catch (IOException e) {
        throw new ServiceLocatorException(ErrorCode.SERVICE_LOCATOR_INITIALIZATION_ERROR_IO);
     } catch (ClassNotFoundException e) {
        throw new ServiceLocatorException(ErrorCode.SERVICE_LOCATOR_INITIALIZATION_ERROR_CLASS);
     }
  }
}
