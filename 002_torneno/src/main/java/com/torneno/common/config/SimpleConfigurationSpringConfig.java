/*
 * Spring configuration that registers plain default instances as beans: an application context
 * holder, configuration providers, thumbnail cache, MIME type map and HTTP firewall, each built
 * with a no-argument constructor.
 */
package com.torneno.common.config;

import com.torneno.common.net.MimeTypeMap;
import com.torneno.common.net.MimeTypeMapImpl;
import com.torneno.content.ThumbnailCache;
import com.torneno.content.ThumbnailCacheImpl;
import com.torneno.suite.SuiteConfigurationProvider;
import com.torneno.suite.cfg.ConfigurationProvider;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.web.firewall.DefaultHttpFirewall;
import org.springframework.security.web.firewall.HttpFirewall;

@Configuration
public class SimpleConfigurationSpringConfig {

  @Bean
  public ApplicationContextHolder applicationContextHolder() {
    return new ApplicationContextHolder();
  }

  @Bean
  public ConfigurationProvider configurationProvider() {
    return new ConfigurationProvider.ConfigurationProviderImpl();
  }

  /**
   * Supplies DefaultHttpFirewall as the HttpFirewall bean, in place of StrictHttpFirewall, which
   * Spring Security otherwise uses by default.
   */
  @Bean
  public HttpFirewall httpFirewall() {
    DefaultHttpFirewall httpFirewall = new DefaultHttpFirewall();
    return httpFirewall;
  }

  @Bean
  public SuiteConfigurationProvider suiteConfigurationProvider() {
    return new SuiteConfigurationProvider.SuiteConfigurationProviderImpl();
  }

  @Bean
  public ThumbnailCache thumbnailCache() {
    return new ThumbnailCacheImpl();
  }

  @Bean
  public MimeTypeMap mimeTypeMap() {
    return new MimeTypeMapImpl();
  }
}
