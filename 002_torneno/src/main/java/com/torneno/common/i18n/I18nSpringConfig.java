/*
 * Spring configuration that builds the locale configuration from XML files and the time zone
 * provider on top of it. Because timeZoneLoaderProvider takes a LocaleConfig parameter, Spring
 * creates the locale bean first. That bean reads every locale file and syncs the site locale
 * settings with the services before the time zone provider is built.
 */
package com.torneno.common.i18n;

import com.torneno.common.config.AdminServicesProvider;
import com.torneno.common.config.AppianSharedSpringConfig;
import com.torneno.core.expr.portable.assertions.Preconditions;
import com.torneno.forums.model.ExtendedDiscussionMetadataService;
import com.torneno.process.analytics2.service.OceanService;
import com.torneno.process.design.ExtendedProcessDesignService;
import com.torneno.process.execution.service.ExtendedProcessExecutionService;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.GlobalizationService;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.ResourcePatternResolver;

@Configuration
@Import(AppianSharedSpringConfig.class)
public class I18nSpringConfig {

  public @Bean TimeZoneInfoProvider timeZoneLoaderProvider(LocaleConfig localeConfig_) {
    // All four services use the administrator context. Three are looked up by service name and
    // cast; the fourth comes from its own locator method.
    ServiceContext sc = ServiceContextFactory.getAdministratorServiceContext();
    ExtendedDiscussionMetadataService dmcs = (ExtendedDiscussionMetadataService) ServiceLocator.getService(sc, "extended-discussion-metadata-service");
    ExtendedProcessDesignService pds = (ExtendedProcessDesignService) ServiceLocator.getService(sc, "extended-process-design-service");
    ExtendedProcessExecutionService pes = (ExtendedProcessExecutionService) ServiceLocator.getService(sc, "extended-process-execution-service");
    OceanService pas = (OceanService) ServiceLocator.getProcessAnalyticsService2(sc);
    return new TimeZoneInfoProvider(localeConfig_, dmcs, pds, pes, pas);
  }

  public @Bean LocaleConfig localeConfig(AdminServicesProvider adminServicesProvider_, SuiteConfiguration suiteConfig_, ResourcePatternResolver r_) throws IOException {
    Set<InputStream> inputs = new HashSet<>();
    try {
      Resource r = r_.getResource("/WEB-INF/conf/locale-config.xml");
      inputs.add(r.getInputStream());
      
      // The pattern may also match the base file. Parsed locales merge into a set, so reading that
      // file a second time adds nothing.
      for (Resource plugin : r_.getResources("/WEB-INF/conf/**/locale-config*.xml")) {
        inputs.add(plugin.getInputStream());
      }
      GlobalizationService gs = adminServicesProvider_.globalizationService();
      Preconditions.checkNotNull(gs, "GlobalizationService cannot be null");
      return new LocaleConfig(gs, suiteConfig_.getBootstrapLocale(), inputs);
    } finally {
      // Streams are closed here after the LocaleConfig constructor has parsed them all. They are
      // also closed when opening a later file or building the config fails.
      for(InputStream input : inputs) {
        input.close();
      }
    }
  }
}
