package com.torneno.suite;

import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.CustomBrandingConfiguration;
import com.torneno.suite.cfg.CustomBrandingService;
import com.torneno.suite.cfg.CustomBrandingServiceImpl;
import com.torneno.suite.cfg.DeploymentConfiguration;
import com.torneno.suite.cfg.MobileConfiguration;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The settings of the suite that the code looks up as beans; each is the shared instance that
 * {@link ConfigurationFactory} hands out.
 */
@Configuration
public class SuiteSpringConfig {

  /**
   * The bean is the very object ConfigurationFactory hands to static callers, so bean users and
   * static users share one instance.
   */
  @Bean
  public MobileConfiguration mobileConfiguration() {
    return ConfigurationFactory.getConfiguration(MobileConfiguration.class);
  }

  @Bean
  public DeploymentConfiguration deploymentConfiguration() {
    return ConfigurationFactory.getConfiguration(DeploymentConfiguration.class);
  }

  // The branding service reads the same shared branding settings.
  @Bean
  public CustomBrandingService customBrandingService() {
    // The service wraps the shared branding instance, so it sees the same values as every other
    // reader.
    return new CustomBrandingServiceImpl(ConfigurationFactory.getConfiguration(CustomBrandingConfiguration.class));
  }
}
