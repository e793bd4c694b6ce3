/*
 * Wires the server's monitoring components into Spring. These are the search cluster and data
 * collectors, the design and data-store checks, the admin console metrics, the JMX-based
 * Prometheus exports and the app server's thread, work queue and heap dump monitors. Several
 * dependencies are read straight from ConfigurationFactory when a bean is built rather than
 * injected. Spring starts the beans marked with initMethod after constructing them. The Prometheus
 * exports register themselves while the context is being built.
 */
package com.torneno.common.monitoring;

import com.appian.dl.repo.es.client.ClientManager;
import com.torneno.common.config.AppianSharedSpringConfig;
import com.torneno.common.ProcessWorkQueue;
import com.torneno.common.config.ConfigObjectSpringConfig;
import com.torneno.common.jvm.AppServerJvmTerminator;
import com.torneno.common.jvm.AppServerThreadDumpTaker;
import com.torneno.common.jvm.JvmSpringConfig;
import com.torneno.common.monitoring.prometheus.JmxExports;
import com.torneno.common.monitoring.prometheus.MetricsCollectionPredicate;
import com.torneno.common.persistence.search.AppianSearchSpringConfig;
import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.ix.spring.IxSpringConfig;
import com.torneno.process.ProcessSpringConfig;
import com.torneno.process.design.ExtendedProcessDesignService;
import com.torneno.process.workpoller.WorkServiceImpl;
import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.sites.SitesSpringConfig;
import com.torneno.sites.backend.SiteService;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.AppServerConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.torneno.suite.cfg.adminconsole.AdminConsoleConfigObject;
import com.torneno.suite.cfg.adminconsole.AdminConsoleSpringConfig;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.TypeSpringConfig;
import com.torneno.type.external.config.DataStoreConfigRepository;
import com.torneno.type.external.spring.DataStoresSpringConfig;

import java.lang.management.ManagementFactory;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
    ConfigObjectSpringConfig.class,
    AppianSearchSpringConfig.class,
    IxSpringConfig.class,
    JvmSpringConfig.class,
    AdminConsoleSpringConfig.class,
    AppianSharedSpringConfig.class,
    DataStoresSpringConfig.class,
    MonitoringSharedSpringConfig.class,
    ProcessSpringConfig.class,
    SitesSpringConfig.class,
    TypeSpringConfig.class
})
public class MonitoringSpringConfig {
  @Bean
  SearchServerDataMetricsCollector searchServerDataMetricsCollector(ClientManager clientManger) {
    // Both search collectors share the injected ClientManager bean, and each gets its own
    // collector instance.
    return new SearchServerDataMetricsCollector(clientManger);
  }

  @Bean
  SearchClusterHealthMetricsCollector searchClusterHealthMetricsCollector(ClientManager clientManger) {
    return new SearchClusterHealthMetricsCollector(clientManger);
  }

  @Bean
  QueryNodeMariaDBIncompatibilityMetricsCollector queryNodeMariaDBIncompatibilityMetricsCollector(
      ExtendedProcessDesignService extendedProcessDesignService
  ) {
    return new QueryNodeMariaDBIncompatibilityMetricsCollector(extendedProcessDesignService);
  }

  @Bean
  JpaAnnotationMetricsCollector jpaAnnotationMetricsCollector(
    DataStoreConfigRepository dataStoreConfigRepository,
    ExtendedTypeService extendedTypeService,
    MonitoringConfiguration monitoringConfiguration
  ) {
    // Receives the MonitoringConfiguration bean defined by the imported shared monitoring
    // configuration.
    return new JpaAnnotationMetricsCollector(dataStoreConfigRepository, extendedTypeService, monitoringConfiguration);
  }

  @Bean
  DesignErrorLogger designErrorLogger(DesignObjectSearchService designObjectSearchService, SiteService siteService) {
    return new DesignErrorLogger(designObjectSearchService, siteService);
  }

  @Bean
  AdminConsoleMetrics adminConsoleMetrics(AdminConsoleConfigObject adminConsoleConfigObject) {
    return new AdminConsoleMetrics(AdminConsoleConfigObject.getAllAdministeredConfigurations());
  }

  @Bean
  JmxExports jmxExports(SuiteConfiguration suiteConfiguration) {
    // DataConfiguration comes from ConfigurationFactory rather than from a bean. The JMX gathering
    // helper wraps the platform MBean server, and this instance is separate from the one built for
    // the thread monitor.
    return new JmxExports(ConfigurationFactory.getConfiguration(DataConfiguration.class), suiteConfiguration,
        new JmxMetricsGatheringUtils(ManagementFactory.getPlatformMBeanServer(), suiteConfiguration));
  }

  @Bean
  PrometheusMetricsExports prometheusMetricsExporters(JmxExports jmxExports) {
    PrometheusMetricsExports exporters = new PrometheusMetricsExports(jmxExports);
    // Registration runs here, during bean creation, so the exports are registered before any other
    // bean receives this one.
    exporters.registerExports();
    return exporters;
  }

  // The app server's own monitors; each starts its timer only when its AppServerConfiguration setting is on.
  @Bean(initMethod = "start")
  AppServerThreadMonitor appServerThreadMonitor(SuiteConfiguration suiteConfiguration,
      AppServerThreadDumpTaker appServerThreadDumpTaker, AppServerJvmTerminator appServerJvmTerminator) {
    // Gets its own JmxMetricsGatheringUtils over the platform MBean server and reads
    // AppServerConfiguration at construction.
    return new AppServerThreadMonitor(new JmxMetricsGatheringUtils(ManagementFactory.getPlatformMBeanServer(), suiteConfiguration),
        appServerThreadDumpTaker, appServerJvmTerminator, ConfigurationFactory.getConfiguration(AppServerConfiguration.class));
  }

  @Bean(initMethod = "start")
  AppServerJwqMonitor appServerJwqMonitor(AppServerThreadDumpTaker appServerThreadDumpTaker) {
    // The engine id lookup is passed as a method reference, so the monitor runs it itself rather
    // than getting a list computed here. A new WorkServiceImpl is built here rather than injected.
    return new AppServerJwqMonitor(new WorkServiceImpl(), appServerThreadDumpTaker, ProcessWorkQueue::getEngineIdsWithWorkPoller,
        ConfigurationFactory.getConfiguration(AppServerConfiguration.class));
  }

  @Bean(initMethod = "start")
  AppServerOOMHeapDumpConfigurer appServerOOMHeapDumpConfigurer() {
    return new AppServerOOMHeapDumpConfigurer(ConfigurationFactory.getConfiguration(AppServerConfiguration.class));
  }

  @Bean
  MetricsCollectionPredicate metricsCollectionPredicate(FeatureToggleConfiguration featureToggleConfiguration) {
    // Exposes a MetricsCollectionPredicate built on the injected FeatureToggleConfiguration.
    return new MetricsCollectionPredicate(featureToggleConfiguration);
  }
}
