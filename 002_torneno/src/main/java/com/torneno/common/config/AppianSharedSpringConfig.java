/*
 * Defines beans that read configuration or static singletons, plus the two service context
 * providers that other configurations depend on. Configuration beans are fetched from
 * ConfigurationFactory when they are created, so each bean is the object the factory returns for
 * its class. The administrator provider takes no arguments, while the user provider wraps the
 * security context provider from the imported security configuration. AdminServicesProvider is
 * built over the administrator one.
 */
package com.torneno.common.config;

import com.torneno.core.expr.AppianScriptEngine;
import com.torneno.features.FeatureToggleClient;
import com.torneno.security.SecuritySpringConfig;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.services.spring.AdministratorServiceContextProvider;
import com.torneno.services.spring.AdministratorServiceContextProviderImpl;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.services.spring.ServiceContextProviderImpl;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.torneno.suite.cfg.KubernetesConfiguration;

import java.util.Optional;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Contains Beans for which the constructor is not EXPRESSLY dependent on the ServiceContext,
 * Security ServiceContext, etc
 *
 */
@Configuration
@Import({ SecuritySpringConfig.class })
public class AppianSharedSpringConfig {

  @Bean
  public AppianScriptEngine appianScriptEngine() {
    // Returns the engine from AppianScriptEngine.get() instead of constructing one, so the bean
    // and other callers of get() share whatever that method returns.
    return AppianScriptEngine.get();
  }

  @Bean
  public AdminServicesProvider adminServicesProvider(AdministratorServiceContextProvider administratorServiceContextProvider){
    return new AdminServicesProvider(administratorServiceContextProvider);
  }

  @Bean
  SuiteConfiguration suiteConfiguration() {
    return ConfigurationFactory.getConfiguration(SuiteConfiguration.class);
  }

  @Bean
  FeatureToggleConfiguration featureToggleConfiguration(Optional<FeatureToggleClient> featureToggleClient) {
    // The feature toggle client is optional. When a FeatureToggleClient bean exists, it is
    // installed through a static setter before the configuration object is fetched; when absent,
    // the fetch goes ahead without it.
    featureToggleClient.ifPresent(client -> FeatureToggleConfiguration.setFeatureToggleClient(client));
    return ConfigurationFactory.getConfiguration(FeatureToggleConfiguration.class);
  }

  @Bean
  public KubernetesConfiguration kubernetesConfiguration() {
    return ConfigurationFactory.getConfiguration(KubernetesConfiguration.class);
  }

  // Context sensitive providers used by the appian legacy services.
  @Bean
  public AdministratorServiceContextProvider administratorServiceContextProvider() {
    return new AdministratorServiceContextProviderImpl();
  }

  @Bean
  public ServiceContextProvider serviceContextProvider(SecurityContextProvider securityContextProvider) {
    return new ServiceContextProviderImpl(securityContextProvider);
  }

}
