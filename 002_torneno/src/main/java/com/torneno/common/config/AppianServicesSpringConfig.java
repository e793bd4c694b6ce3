/*
 * Top-level service wiring. It imports the shared, legacy, admin, persistence, security, process,
 * cache and UI container configurations and then defines beans built from them. The tempo report,
 * task report and UI container services take the same five collaborators. The three
 * RdbmsTxnMetadataService beans share one interface, so injection by type alone is ambiguous; the
 * public constants hold the bean names to select one.
 */
package com.torneno.common.config;

import com.torneno.ag.AgSpringConfig;
import com.torneno.cache.CacheSpringConfig;
import com.torneno.common.crypto.CryptoSpringConfig;
import com.torneno.common.monitoring.ExpressionAggregatedDataCollector;
import com.torneno.object.versions.DesignObjectVersionService;
import com.torneno.object.versions.DesignObjectVersionSpringConfig;
import com.torneno.plugins.AppianUserManager;
import com.torneno.process.ProcessSpringConfig;
import com.torneno.rdbms.hb.RdbmsHbSpringConfig;
import com.torneno.rdbms.hb.track.RdbmsTxnMetadataDao;
import com.torneno.rdbms.hb.track.RdbmsTxnMetadataService;
import com.torneno.rdbms.hb.track.RdbmsTxnMetadataServiceDatatypeImpl;
import com.torneno.rdbms.hb.track.RdbmsTxnMetadataServiceImpl;
import com.torneno.rdbms.hb.track.RdbmsTxnMetadataServiceQNameImpl;
import com.torneno.security.SecuritySpringConfig;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.changelog.SecurityAuditLogger;
import com.torneno.security.changelog.SecurityAuditSpringConfig;
import com.torneno.security.user.service.KdbRdbmsIdBinder;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.services.UserService;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.services.spring.UserServiceImpl;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.torneno.suite.cfg.adminconsole.AdminConsoleUserStartPagesAuditLogger;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.security.auth.AppianUserDetailsService;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.uicontainer.service.TaskReportService;
import com.torneno.uicontainer.service.TempoReportService;
import com.torneno.uicontainer.service.UiContainerService;
import com.torneno.uicontainer.service.UiContainerServiceSpringConfig;
import com.torneno.uicontainer.service.UiContainerUniqueUrlStubGenerator;
import com.torneno.uicontainer.service.impl.TaskReportServiceImpl;
import com.torneno.uicontainer.service.impl.TempoReportServiceImpl;
import com.torneno.uicontainer.service.impl.UiContainerDao;
import com.torneno.uicontainer.service.impl.UiContainerServiceImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
  AgSpringConfig.class,
  CacheSpringConfig.class,
  AppianAdminServicesSpringConfig.class,
  AppianLegacyServicesSpringConfig.class,
  AppianPersistenceSpringConfig.class,
  AppianSharedSpringConfig.class,
  CryptoSpringConfig.class,
  DesignObjectVersionSpringConfig.class,
  ProcessSpringConfig.class,
  RdbmsHbSpringConfig.class,
  SecuritySpringConfig.class,
  SecurityAuditSpringConfig.class,
  UiContainerServiceSpringConfig.class
})
public class AppianServicesSpringConfig {

  // Each constant equals the name of the matching @Bean method below, which Spring uses as the
  // bean name. Renaming a method without updating its constant breaks lookups by these names.
  public static final String RDBMS_TXN_METADATA_SERVICE_IMPL = "rdbmsTxnMetadataServiceImpl";
  public static final String RDBMS_TXN_METADATA_SERVICE_DATATYPE_IMPL = "rdbmsTxnMetadataServiceDatatypeImpl";
  public static final String RDBMS_TXN_METADATA_SERVICE_QNAME_IMPL = "rdbmsTxnMetadataServiceQNameImpl";

  // UserServiceImpl is built over the current-user ServiceContextProvider from the shared
  // configuration, not over the administrator context that AdminServicesProvider uses.
  @Bean
  public UserService userService(ServiceContextProvider svcCtxProvider) {
    return new UserServiceImpl(svcCtxProvider);
  }

  @Bean
  public AppianUserDetailsService appianUserDetailsService() {
    return new AppianUserDetailsService();
  }

  // This bean method is package-private, and Spring still registers it. The toggle configuration
  // comes from AppianSharedSpringConfig, which installs any feature toggle client first.
  @Bean
  ExpressionAggregatedDataCollector expressionAggregatedDataCollector(
      SecurityContextProvider securityContextProvider,
      FeatureToggleConfiguration ftc) {
    // No expression service is supplied to the collector.
    return new ExpressionAggregatedDataCollector(securityContextProvider,
        null,
        ftc);
  }

  // Each of the three UI container beans builds its own Impl instance, but all of them share the
  // same DAO, binder, audit logger and version service beans.
  @Bean
  public TempoReportService tempoReportService(UiContainerDao uiContainerDao, SecurityContextProvider scp, KdbRdbmsIdBinder binder,
      SecurityAuditLogger securityAuditLogger, DesignObjectVersionService designObjectVersionService) {
    return new TempoReportServiceImpl(uiContainerDao, scp, binder, securityAuditLogger, designObjectVersionService);
  }

  @Bean
  public TaskReportService taskReportService(UiContainerDao uiContainerDao, SecurityContextProvider scp,
                                 KdbRdbmsIdBinder binder, SecurityAuditLogger securityAuditLogger,
                                 DesignObjectVersionService designObjectVersionService) {
    return new TaskReportServiceImpl(uiContainerDao, scp, binder, securityAuditLogger, designObjectVersionService);
  }

  @Bean
  public UiContainerService uiContainerService(UiContainerDao uiContainerDao, SecurityContextProvider scp, KdbRdbmsIdBinder binder,
      SecurityAuditLogger securityAuditLogger, DesignObjectVersionService designObjectVersionService) {
    return new UiContainerServiceImpl(uiContainerDao, scp, binder, securityAuditLogger, designObjectVersionService);
  }

  // Takes the UiContainerService bean defined just above.
  @Bean
  public UiContainerUniqueUrlStubGenerator uiContainerUniqueUrlStubGenerator(UiContainerService uiContainerService) {
    return new UiContainerUniqueUrlStubGenerator(uiContainerService);
  }

  // This base implementation is built from the transaction metadata DAO alone.
  @Bean
  public RdbmsTxnMetadataService rdbmsTxnMetadataServiceImpl(RdbmsTxnMetadataDao rdbmsTxnMetadataDao) {
    return new RdbmsTxnMetadataServiceImpl(rdbmsTxnMetadataDao);
  }

  @Bean
  public RdbmsTxnMetadataService rdbmsTxnMetadataServiceDatatypeImpl(RdbmsTxnMetadataDao rdbmsTxnMetadataDao) {
    // Unlike its siblings, this bean also needs a data type provider. It takes an administrator
    // service context directly from ServiceContextFactory, not from the
    // AdministratorServiceContextProvider bean, and passes it to ServiceLocator to obtain the type
    // service. That service is used here through its ExtendedDataTypeProvider type. The lookup
    // happens once, when the bean is created.
    ServiceContext adminSc = ServiceContextFactory.getAdministratorServiceContext();
    ExtendedDataTypeProvider dtp = ServiceLocator.getTypeService(adminSc);
    return new RdbmsTxnMetadataServiceDatatypeImpl(rdbmsTxnMetadataDao, dtp);
  }

  @Bean
  public RdbmsTxnMetadataService rdbmsTxnMetadataServiceQNameImpl(RdbmsTxnMetadataDao rdbmsTxnMetadataDao) {
    // Like the base implementation, this variant is built from the DAO alone.
    return new RdbmsTxnMetadataServiceQNameImpl(rdbmsTxnMetadataDao);
  }

  @Bean
  public AppianUserManager appianUserManager() {
    return new AppianUserManager();
  }

  // Takes the same SecurityContextProvider bean as the other audit loggers.
  @Bean
  public AdminConsoleUserStartPagesAuditLogger adminConsoleUserStartPagesAuditLogger(SecurityContextProvider securityContextProvider) {
    return new AdminConsoleUserStartPagesAuditLogger(securityContextProvider);
  }

  @Bean
  public SessionService sessionService() {
    return new SessionService();
  }

}
