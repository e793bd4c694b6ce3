/*
 * Spring configuration that builds four timers and registers each with AppianTimerSystem inside
 * its bean method, so creating the bean is what starts the timer. Registration starts a daemon
 * thread only inside an application server, and it skips a timer whose id is already registered.
 * Constructor arguments come from beans in the same context.
 */
package com.torneno.common.timer;

import com.torneno.ap2.pushnotifications.PushNotificationsLoggingSpringConfig;
import com.torneno.common.config.AppianServicesSpringConfig;
import com.torneno.common.config.AppianSharedSpringConfig;
import com.torneno.common.monitoring.AbstractLogScheduler;
import com.torneno.common.monitoring.AggregatedDataTimer;
import com.torneno.common.monitoring.LogSchedulerSpringConfig;
import com.torneno.common.monitoring.MonitoringConfiguration;
import com.torneno.common.monitoring.MonitoringSharedSpringConfig;
import com.torneno.common.timer.urt.ExcessResponseTimeCleanupTimer;
import com.torneno.common.timer.urt.ExpiredResponseTimeCleanupTimer;
import com.torneno.ix.spring.IxSpringConfig;
import com.torneno.object.quickapps.QuickAppsSpringConfig;
import com.torneno.record.RecordMonitoringSpringConfig;
import com.torneno.security.external.ExternalSystemSpringConfig;
import com.torneno.security.file.validator.extension.FileExtensionSpringConfig;
import com.torneno.sites.SitesSpringConfig;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.torneno.suite.cfg.adminconsole.AdminConsoleBaseSpringConfig;
import com.torneno.suite.cfg.adminconsole.AdministeredConfigurationFactory;
import com.torneno.uicontainer.UiContainerLogSchedulerSpringConfig;
import com.torneno.urt.UserResponseTimePersistenceSpringConfig;
import com.torneno.urt.persistence.UserResponseTimeService;
import com.torneno.webapi.WebApiSpringConfig;

import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * The imported configuration classes join this context, and removing one can leave a parameter of
 * these bean methods with no matching bean.
 */
@Configuration
@Import ({ AppianServicesSpringConfig.class, MonitoringSharedSpringConfig.class, LogSchedulerSpringConfig.class, IxSpringConfig.class,
  QuickAppsSpringConfig.class, PushNotificationsLoggingSpringConfig.class, RecordMonitoringSpringConfig.class, UiContainerLogSchedulerSpringConfig.class,
  ExternalSystemSpringConfig.class, SitesSpringConfig.class, WebApiSpringConfig.class, FileExtensionSpringConfig.class,
  UserResponseTimePersistenceSpringConfig.class, AppianSharedSpringConfig.class, AdminConsoleBaseSpringConfig.class })
public class CoreTimerSpringConfig {
  @Bean
  ObjectSynchronizationTimer objectSynchronizationTimer() {
    // Its interval comes from TimerConfig at construction, and the timer's constructor throws when
    // that value is not positive.
    ObjectSynchronizationTimer objectSynchronizationTimer = new ObjectSynchronizationTimer();
    // A second object with the same id would be ignored here, so the returned bean is the running
    // timer only if it was the first one registered.
    AppianTimerSystem.register(objectSynchronizationTimer);
    return objectSynchronizationTimer;
  }

  @Bean
  AggregatedDataTimer aggregatedDataTimer(MonitoringConfiguration monitoringConfiguration, List<AbstractLogScheduler> logSchedulers) {
    AggregatedDataTimer aggregatedDataTimer = new AggregatedDataTimer(monitoringConfiguration, logSchedulers);
    AppianTimerSystem.register(aggregatedDataTimer);
    return aggregatedDataTimer;
  }

  @Bean
  ExpiredResponseTimeCleanupTimer expiredResponseTimeCleanupTimer(UserResponseTimeService userResponseTimeService,
      FeatureToggleConfiguration featureToggleConfiguration) {
    ExpiredResponseTimeCleanupTimer expiredResponseTimeCleanupTimer = new ExpiredResponseTimeCleanupTimer(userResponseTimeService,
        featureToggleConfiguration);
    AppianTimerSystem.register(expiredResponseTimeCleanupTimer);
    return expiredResponseTimeCleanupTimer;
  }

  // Follows the same pattern as the expired cleanup timer, with the administered configuration
  // factory added.
  @Bean
  ExcessResponseTimeCleanupTimer excessResponseTimeCleanupTimer(UserResponseTimeService userResponseTimeService,
      FeatureToggleConfiguration featureToggleConfiguration, AdministeredConfigurationFactory factory) {
    ExcessResponseTimeCleanupTimer excessResponseTimeCleanupTimer = new ExcessResponseTimeCleanupTimer(userResponseTimeService,
        featureToggleConfiguration, factory);
    // Returning the bean after registering puts into the context the same object that was handed
    // to the timer thread.
    AppianTimerSystem.register(excessResponseTimeCleanupTimer);
    return excessResponseTimeCleanupTimer;
  }
}
