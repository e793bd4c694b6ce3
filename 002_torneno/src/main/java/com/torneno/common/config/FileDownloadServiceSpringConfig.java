/*
 * Defines the file download service bean from branding, legacy service and thumbnail renderer
 * dependencies, importing the configurations listed on the class.
 */
package com.torneno.common.config;

import com.torneno.content.FileDownloadService;
import com.torneno.content.FileDownloadServiceImpl;
import com.torneno.suite.SuiteSpringConfig;
import com.torneno.suite.cfg.CustomBrandingService;
import com.torneno.tempo.TempoSpringConfig;
import com.torneno.tempo.plugin.thumbnails.ThumbnailRendererConfig;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Import({AppianLegacyServicesSpringConfig.class, SuiteSpringConfig.class, TempoSpringConfig.class})
@Configuration
public class FileDownloadServiceSpringConfig {

  // The dependencies are passed to the implementation in a different order than they are declared
  // here, legacy service provider first and branding last.
  @Bean
  public FileDownloadService fileDownloadService(CustomBrandingService customBrandingService,
      LegacyServiceProvider legacyServiceProvider, ThumbnailRendererConfig thumbnailRendererConfig) {
    return new FileDownloadServiceImpl(legacyServiceProvider, thumbnailRendererConfig, customBrandingService);
  }
}
