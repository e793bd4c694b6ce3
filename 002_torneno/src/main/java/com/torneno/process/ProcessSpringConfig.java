package com.torneno.process;

import com.torneno.common.config.AppianLegacyServicesSpringConfig;
import com.torneno.common.config.AppianLegacySingletonServiceProvider;
import com.torneno.process.design.ExtendedProcessDesignService;
import com.torneno.services.spring.AdministratorServiceContextProvider;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.process.ProcessDesignService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * The process services as beans, acquired from the service manager.
 */
@Configuration
@Import({ AppianLegacyServicesSpringConfig.class })
public class ProcessSpringConfig {

  @Bean
  public ProcessDesignService processDesignService(AppianLegacySingletonServiceProvider appianLegacySingletonServiceProvider) {
    // This is the shared singleton service, not one bound to a particular user's context.
    return appianLegacySingletonServiceProvider.getLegacyService(ProcessDesignService.class);
  }

  /**
   * The extended design service is an internal service and no singleton service: it is acquired
   * once, with the administrator's context.
   */
  @Bean
  public ExtendedProcessDesignService extendedProcessDesignService(
      AdministratorServiceContextProvider administratorServiceContextProvider) {
    // The service is looked up by name. The cast fails when the bean is created if the name maps
    // to a service of another type.
    return (ExtendedProcessDesignService) ServiceLocator.getService(administratorServiceContextProvider.get(),
        "extended-process-design-service");
  }
}
