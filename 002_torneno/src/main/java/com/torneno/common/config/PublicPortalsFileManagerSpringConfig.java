/*
 * Wires the portal file upload manager. It imports the shared public portal configuration and the
 * simple configuration beans, and supplies an InstantGenerator. The manager bean combines three
 * inputs: the injected portal configuration, the generator, and a SuiteConfiguration fetched
 * statically from ConfigurationFactory. It passes them to a factory whose get() produces the
 * manager.
 */
package com.torneno.common.config;

import com.torneno.content.InstantGenerator;
import com.torneno.content.PortalsFileUploadManager;
import com.torneno.content.PortalsFileUploadManagerFactory;
import com.torneno.content.util.InstantGeneratorImpl;
import com.torneno.publicportal.PublicPortalConfiguration;
import com.torneno.publicportal.PublicPortalSharedSpringConfig;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Import({
  PublicPortalSharedSpringConfig.class,
  SimpleConfigurationSpringConfig.class
})
@Configuration
public class PublicPortalsFileManagerSpringConfig {

  // Spring supplies both parameters. InstantGenerator comes from the bean defined below, and
  // PublicPortalConfiguration comes from the imported configuration.
  @Bean
  public PortalsFileUploadManager fileUploadManager(InstantGenerator instantGenerator, PublicPortalConfiguration portalConfiguration) {
    // The suite configuration is read through the static ConfigurationFactory, not injected, so it
    // is fetched when this bean method runs.
    final SuiteConfiguration configuration = ConfigurationFactory.getConfiguration(SuiteConfiguration.class);
    final PortalsFileUploadManagerFactory portalsFileUploadManagerFactory = new PortalsFileUploadManagerFactory(
      configuration,
      portalConfiguration,
      instantGenerator
    );
    // The factory is a local object and is not registered as a bean. Only the manager that get()
    // returns ends up in the Spring context.
    return portalsFileUploadManagerFactory.get();
  }

  // This generator is consumed by fileUploadManager above, and is available by type to any other
  // bean in the context.
  @Bean
  public InstantGenerator instantGenerator() {
    return new InstantGeneratorImpl();
  }

}
