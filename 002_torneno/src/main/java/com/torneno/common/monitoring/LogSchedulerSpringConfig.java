/*
 * Spring configuration that builds one log-scheduler bean per metric area, each given the shared
 * MonitoringConfiguration plus the service, collector or configuration it draws on. The imported
 * configurations supply the beans that these factory methods take as parameters. A few
 * dependencies are instead fetched while the bean is being built: an administrator service
 * context, the news-index configuration, data-server clients and legacy engine services. The news
 * scheduler takes the predicate bean defined here as a parameter, so Spring creates the predicate
 * first.
 */
package com.torneno.common.monitoring;

import com.appian.data.client.DataClientSingletonSupplier;
import com.torneno.ag.AgSpringConfig;
import com.torneno.ag.ExtendedGroupService;
import com.torneno.ag.ExtendedUserProfileService;
import com.torneno.common.config.AppianLegacyServicesSpringConfig;
import com.torneno.common.config.AppianLegacySingletonServiceProvider;
import com.torneno.common.config.AppianSharedSpringConfig;
import com.torneno.common.config.DataSourceConfigSpringConfig;
import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.common.monitoring.newsmetrics.NewsMetricsLogPredicate;
import com.torneno.common.monitoring.newsmetrics.NewsMetricsLogScheduler;
import com.torneno.common.monitoring.process.GetProcessModelMemoryStats;
import com.torneno.common.monitoring.process.ProcessModelMemoryQueryStats;
import com.torneno.common.monitoring.process.ProcessMonitoringSpringConfig;
import com.torneno.common.persistence.data.AppianDataSpringConfig;
import com.torneno.core.configuration.FeatureToggles;
import com.torneno.object.AppianObjectService;
import com.torneno.object.query.ObjectQuerySpringConfig;
import com.torneno.rdbms.datasource.DataSourceConfig;
import com.torneno.rdbms.datasource.DataSourceProviderSpringConfig;
import com.torneno.record.RecordMonitoringSpringConfig;
import com.torneno.security.auth.AppianAuthenticationUtilitiesSpringConfig;
import com.torneno.security.auth.GroupServiceHelper;
import com.torneno.security.auth.SecurityEscalator;
import com.torneno.security.auth.ldap.LdapSpringConfig;
import com.torneno.security.auth.saml.SamlSharedSpringConfig;
import com.torneno.security.user.SecurityUserSpringConfig;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suite.SuiteSpringConfig;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.CustomBrandingService;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.torneno.suite.cfg.LdapConfiguration;
import com.torneno.suite.cfg.PermissionService;
import com.torneno.suite.cfg.PermissionSpringConfig;
import com.torneno.suite.cfg.SamlConfiguration;
import com.torneno.suite.cfg.TypefaceService;
import com.torneno.suite.cfg.TypefaceSpringConfig;
import com.torneno.suiteapi.portal.GlobalizationService;
import com.torneno.tempo.rdbms.index.NewsIndexRdbmsConfiguration;
import com.torneno.usersettings.UserSettingsServiceSpringConfig;
import com.torneno.usersettings.service.UserSettingsService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Each imported configuration contributes beans that the parameters below resolve against, such as
 * the SAML, LDAP, group, typeface, permission, user-settings, data-source and object-query
 * services.
 */
@Configuration
@Import(
        { MonitoringSharedSpringConfig.class, MonitoringSpringConfig.class, SamlSharedSpringConfig.class, AgSpringConfig.class,
                LdapSpringConfig.class, AppianAuthenticationUtilitiesSpringConfig.class, AppianDataSpringConfig.class,
                AppianSharedSpringConfig.class, ProcessMonitoringSpringConfig.class, RecordMonitoringSpringConfig.class,
                TypefaceSpringConfig.class, SuiteSpringConfig.class, MonitoringSharedSpringConfig.class,
                PermissionSpringConfig.class, UserSettingsServiceSpringConfig.class, SecurityUserSpringConfig.class,
                DataSourceProviderSpringConfig.class, DataSourceConfigSpringConfig.class, AppianLegacyServicesSpringConfig.class,
                ObjectQuerySpringConfig.class })
public class LogSchedulerSpringConfig {

    // The cache, type, rule, model, execution and action schedulers need nothing beyond the
    // monitoring configuration.
    @Bean
    CacheMetricsLogScheduler cacheMetricsLogScheduler(MonitoringConfiguration monitoringConfiguration) {
        return new CacheMetricsLogScheduler(monitoringConfiguration);
    }

    @Bean
    TypeMetricsLogScheduler typeMetricsLogScheduler(MonitoringConfiguration monitoringConfiguration) {
        return new TypeMetricsLogScheduler(monitoringConfiguration);
    }

    // Content metrics receive both the legacy service provider and the object service, injected
    // from the imported configurations.
    @Bean
    ContentMetricsLogScheduler contentMetricsLogScheduler(MonitoringConfiguration monitoringConfiguration,
            LegacyServiceProvider legacyServiceProvider, AppianObjectService appianObjectService) {
        return new ContentMetricsLogScheduler(monitoringConfiguration, legacyServiceProvider, appianObjectService);
    }

    @Bean
    RuleMetricsLogScheduler ruleMetricsLogScheduler(MonitoringConfiguration monitoringConfiguration) {
        return new RuleMetricsLogScheduler(monitoringConfiguration);
    }

    @Bean
    ModelMetricsLogScheduler modelMetricsLogScheduler(MonitoringConfiguration monitoringConfiguration) {
        return new ModelMetricsLogScheduler(monitoringConfiguration);
    }

    @Bean
    ExecutionMetricsLogScheduler executionMetricsLogScheduler(MonitoringConfiguration monitoringConfiguration) {
        return new ExecutionMetricsLogScheduler(monitoringConfiguration);
    }

    // The administrator service context is fetched once, when this bean is built, and is passed to
    // the constructor together with the feature-toggle configuration.
    @Bean
    ProcessMemoryMetricsLogScheduler processMemoryMetricsLogScheduler(MonitoringConfiguration monitoringConfiguration,
            FeatureToggleConfiguration featureToggleConfiguration) {
        return new ProcessMemoryMetricsLogScheduler(
                monitoringConfiguration, ServiceContextFactory.getAdministratorServiceContext(),
                featureToggleConfiguration);
    }

    // Takes the query-stats bean from the process monitoring configuration rather than building
    // its own.
    @Bean
    ProcessModelMemoryQueryLogScheduler processModelMemoryQueryLogScheduler(MonitoringConfiguration monitoringConfiguration,
            ProcessModelMemoryQueryStats processModelMemoryQueryStats) {
        return new ProcessModelMemoryQueryLogScheduler(monitoringConfiguration, processModelMemoryQueryStats);
    }

    // Combines the process-model memory stats query with the feature-toggle configuration, both
    // injected.
    @Bean
    ProcessModelMemoryStatsLogScheduler processModelMemoryStatsLogScheduler(MonitoringConfiguration monitoringConfiguration,
            GetProcessModelMemoryStats getProcessModelMemoryStats, FeatureToggleConfiguration featureToggleConfiguration) {
        return new ProcessModelMemoryStatsLogScheduler(monitoringConfiguration, getProcessModelMemoryStats, featureToggleConfiguration);
    }

    // The news-index configuration is not a bean; it is read from ConfigurationFactory when this
    // method runs, which for this default singleton bean happens once.
    @Bean
    NewsMetricsLogPredicate newsMetricsLogPredicate(MonitoringConfiguration monitoringConfiguration) {
        NewsIndexRdbmsConfiguration newsIndexRdbmsConfiguration = ConfigurationFactory.getConfiguration(
                NewsIndexRdbmsConfiguration.class);
        return new NewsMetricsLogPredicate(monitoringConfiguration, newsIndexRdbmsConfiguration);
    }

    // Receives the predicate bean defined above together with the feature toggles; because the
    // predicate is a parameter, Spring creates it before this bean.
    @Bean
    NewsMetricsLogScheduler newsMetricsLogScheduler(FeatureToggles featureToggles, MonitoringConfiguration monitoringConfiguration,
            NewsMetricsLogPredicate newsMetricsLogPredicate) {
        return new NewsMetricsLogScheduler(featureToggles, monitoringConfiguration, newsMetricsLogPredicate);
    }

    // System metrics sampling needs only the monitoring configuration.
    @Bean
    AppServerSystemMetricsSamplerLogScheduler appServerSystemMetricsSamplerLogScheduler(MonitoringConfiguration monitoringConfiguration) {
        return new AppServerSystemMetricsSamplerLogScheduler(monitoringConfiguration);
    }

    // Spring names the bean after the method, typefacesMetricsLogScheduler, which is plural unlike
    // the class name; any lookup by name must use this spelling.
    @Bean
    TypefaceMetricsLogScheduler typefacesMetricsLogScheduler(MonitoringConfiguration config, TypefaceService typefaceService) {
        return new TypefaceMetricsLogScheduler(config, typefaceService);
    }

    // The branding and permission schedulers each receive one suite service besides the monitoring
    // configuration.
    @Bean
    AdminBrandingMetricsLogScheduler adminBrandingMetricsLogScheduler(MonitoringConfiguration config, CustomBrandingService customBrandingService) {
        return new AdminBrandingMetricsLogScheduler(config, customBrandingService);
    }

    @Bean
    AdminPermissionMetricsLogScheduler adminPermissionMetricsLogScheduler(MonitoringConfiguration config, PermissionService permissionService) {
        return new AdminPermissionMetricsLogScheduler(config, permissionService);
    }

    // The admin console metrics object is injected, so this scheduler gets the same singleton
    // instance as any other bean that injects it.
    @Bean
    AdminConsoleMetricsLogScheduler adminConsoleMetricsLogScheduler(MonitoringConfiguration monitoringConfiguration,
            AdminConsoleMetrics adminConsoleMetrics) {
        return new AdminConsoleMetricsLogScheduler(monitoringConfiguration, adminConsoleMetrics);
    }

    @Bean
    ActionMetricsLogScheduler actionMetricsLogScheduler(MonitoringConfiguration monitoringConfiguration) {
        return new ActionMetricsLogScheduler(monitoringConfiguration);
    }

    // User metrics combine the SAML and LDAP configurations with two group services, all supplied
    // by the imported configurations.
    @Bean
    UserMetricsLogScheduler userMetricsLogScheduler(MonitoringConfiguration monitoringConfiguration, SamlConfiguration samlConfig,
            LdapConfiguration ldapConfig, GroupServiceHelper groupServiceHelper, ExtendedGroupService extendedGroupService) {
        return new UserMetricsLogScheduler(monitoringConfiguration, samlConfig, ldapConfig, groupServiceHelper, extendedGroupService);
    }

    // The engine services are bound to the caller's context; the scheduler reads them as the
    // administrator.
    @Bean
    LocaleMetricsLogScheduler localeMetricsLogScheduler(MonitoringConfiguration monitoringConfiguration,
            AppianLegacySingletonServiceProvider appianLegacySingletonServiceProvider) {
        // A new SecurityEscalator is built here rather than injected, and both engine services are
        // resolved from the singleton provider by interface class when the bean is created.
        return new LocaleMetricsLogScheduler(monitoringConfiguration, new SecurityEscalator(),
                appianLegacySingletonServiceProvider.getLegacyService(ExtendedUserProfileService.class),
                appianLegacySingletonServiceProvider.getLegacyService(GlobalizationService.class));
    }

    // Takes the user-filter logger as an injected bean instead of creating one.
    @Bean
    UserFilterMetricsLogScheduler userFilterMetricsLogScheduler(MonitoringConfiguration monitoringConfiguration,
            UserFilterMetricsLogger userFilterMetricsLogger) {
        return new UserFilterMetricsLogScheduler(monitoringConfiguration, userFilterMetricsLogger);
    }

    @Bean
    UserSettingsMetricsLogScheduler userSettingsMetricsLogScheduler(MonitoringConfiguration monitoringConfiguration,
            UserSettingsService userSettingsService) {
        return new UserSettingsMetricsLogScheduler(monitoringConfiguration, userSettingsService);
    }

    // Search-server data metrics, like cluster health further down, come through an injected
    // collector bean.
    @Bean
    SearchServerMetricsLogScheduler searchServerMetricsLogScheduler(MonitoringConfiguration monitoringConfiguration,
            SearchServerDataMetricsCollector searchServerDataMetricsCollector) {
        return new SearchServerMetricsLogScheduler(monitoringConfiguration, searchServerDataMetricsCollector);
    }

    // get() is called while the bean is built, so the scheduler receives the data client obtained
    // at that moment rather than the supplier.
    @Bean
    DataServerClientMetricsLogScheduler dataServerClientMetricsLogScheduler(MonitoringConfiguration monitoringConfiguration,
            DataClientSingletonSupplier dataClientSingletonSupplier) {
        return new DataServerClientMetricsLogScheduler(monitoringConfiguration, dataClientSingletonSupplier.get());
    }

    // As with the client-metrics bean above, get() runs on the injected supplier at creation, and
    // the client it returns is handed straight to the constructor.
    @Bean
    DataServerProductMetricsLogScheduler dataServerProductMetricsLogScheduler(MonitoringConfiguration monitoringConfiguration,
            DataClientSingletonSupplier dataClientSingletonSupplier) {
        return new DataServerProductMetricsLogScheduler(monitoringConfiguration, dataClientSingletonSupplier.get());
    }

    // Engine client metrics need only the monitoring configuration.
    @Bean
    EngineClientMetricsLogScheduler engineClientMetricsLogScheduler(MonitoringConfiguration monitoringConfiguration) {
        return new EngineClientMetricsLogScheduler(monitoringConfiguration);
    }

    @Bean
    SearchServerClusterMetricsLogScheduler searchServerClusterMetricsLogScheduler(MonitoringConfiguration monitoringConfiguration,
            SearchClusterHealthMetricsCollector searchClusterHealthMetricsCollector) {
        return new SearchServerClusterMetricsLogScheduler(monitoringConfiguration, searchClusterHealthMetricsCollector);
    }

    // The query-node scheduler also receives the data source configuration alongside its collector
    // bean qnmdbc.
    @Bean
    QueryNodeMariaDBIncompatibilityMetricsLogScheduler queryNodeMariaDBIncompatibilityMetricsLogScheduler(
            MonitoringConfiguration monitoringConfiguration, QueryNodeMariaDBIncompatibilityMetricsCollector qnmdbc,
            DataSourceConfig dataSourceConfig) {
        return new QueryNodeMariaDBIncompatibilityMetricsLogScheduler(monitoringConfiguration, qnmdbc, dataSourceConfig);
    }

    // Gets the JPA annotation collector bean; that scheduler logs on a five-minute period before
    // it switches to the configured one.
    @Bean
    JpaAnnotationMetricsLogScheduler jpaAnnotationMetricsLogScheduler(MonitoringConfiguration monitoringConfiguration,
            JpaAnnotationMetricsCollector jpaAnnotationMetricsCollector) {
        return new JpaAnnotationMetricsLogScheduler(monitoringConfiguration, jpaAnnotationMetricsCollector);
    }

    // Disk usage metrics need only the monitoring configuration.
    @Bean
    DiskUsageMetricsLogScheduler diskUsageMetricsLogScheduler(MonitoringConfiguration monitoringConfiguration) {
        return new DiskUsageMetricsLogScheduler(monitoringConfiguration);
    }
}
