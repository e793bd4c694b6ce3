/*
 * Spring configuration that wires data store config caching and validation monitoring. It builds
 * the published-version cache and hands it to the data store object type bean. It also creates one
 * validation logger that both a scheduled metrics logger and a self-test suite reuse. Building the
 * cache bean registers it with the user, group and type services and with the content repository
 * through static calls, so those links exist only once the bean is built.
 */
package com.torneno.type.external;

import com.torneno.ag.GroupServiceJavaImpl;
import com.torneno.ag.UserServiceJavaImpl;
import com.torneno.common.config.AppianLegacyServicesSpringConfig;
import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.common.monitoring.MonitoringConfiguration;
import com.torneno.common.monitoring.MonitoringSharedSpringConfig;
import com.torneno.content.ContentSpringConfig;
import com.torneno.object.action.security.ContentRoleMapTransformer;
import com.torneno.security.auth.SecurityContextHelperSpringConfig;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.selftest.api.SelfTestListSuite;
import com.torneno.selftest.api.SelfTestSuite;
import com.torneno.selftest.api.SelfTestType;
import com.torneno.type.TypeServiceJavaImpl;
import com.torneno.type.external.config.DataStoreConfigRepository;
import com.torneno.type.external.config.content.DataStoreConfigPublishedVersionCache;
import com.torneno.type.external.config.content.DataStoreConfigPublishedVersionCacheImpl;
import com.torneno.type.external.config.content.DataStoreConfigRepositoryContentImpl;
import com.torneno.type.external.config.content.DataStoreObjectType;

import java.util.function.Supplier;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({AppianLegacyServicesSpringConfig.class, MonitoringSharedSpringConfig.class,
    SecurityContextHelperSpringConfig.class, ContentSpringConfig.class
})
public class DataStoreConfigCacheSpringConfig {

  @Bean
  public DataStoreObjectType dataStoreObjectType(LegacyServiceProvider legacyServiceProvider,
      DataStoreConfigPublishedVersionCache dataStoreConfigLatestPublishedVersionCache,
      ContentRoleMapTransformer contentRoleMapTransformer) {
    // The constructor takes the transformer before the cache, which is a different order from this
    // method's parameters.
    return new DataStoreObjectType(legacyServiceProvider, contentRoleMapTransformer, dataStoreConfigLatestPublishedVersionCache);
  }

  @Bean
  public DataStoreConfigPublishedVersionCache dataStoreConfigLatestPublishedVersionCache() {
    // Helper function used to retrieve the userUuid.
    Supplier<String> userUuidSupplier = () ->
      SpringSecurityContextHelper.getCurrentSecurityContext() == null ?
        null :
        SpringSecurityContextHelper.getCurrentUserUuid();
    // The supplier returns null when no security context is present, so callers without one get a
    // null user uuid instead of a lookup on the current user.
    final DataStoreConfigPublishedVersionCacheImpl cache =
      new DataStoreConfigPublishedVersionCacheImpl(userUuidSupplier);
    // add observers to user service, group service and type service
    UserServiceJavaImpl.addObserver(cache);
    GroupServiceJavaImpl.addObserver(cache);
    TypeServiceJavaImpl.addObserver(cache);
    // This static registration gives the repository this same instance, so the repository and the
    // injected bean share cached state.
    DataStoreConfigRepositoryContentImpl.setPublishedVersionCache(cache);
    return cache;
  }

  @Bean
  public DataStoreValidationLogger dataStoreValidationLogger(DataStoreConfigRepository dataStoreConfigRepository) {
    return new DataStoreValidationLogger(dataStoreConfigRepository);
  }

  @Bean
  public DataStoreValidationMetricsLogScheduler dataStoreValidationMetricsLogScheduler(MonitoringConfiguration monitoringConfiguration,
      DataStoreValidationLogger dataStoreValidationLogger) {
    // Shares the single validation logger bean with the self test below, so both run the same
    // validation over all published configs.
    return new DataStoreValidationMetricsLogScheduler(monitoringConfiguration, dataStoreValidationLogger);
  }

  @Bean("dataStoreValidation")
  public SelfTestSuite dataStoreValidationSelfTestSuite(DataStoreValidationLogger dataStoreValidationLogger) {
    // Registered under the name dataStoreValidation as a suite holding exactly one self test.
    return new SelfTestListSuite(new SelfTestType[]{new DataStoreValidationSelfTest(dataStoreValidationLogger)});
  }
}
