package com.torneno.object.query;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.AppianScriptContextBuilder;
import com.torneno.object.AppianObjectService;
import com.torneno.object.selector.SelectContext;
import com.torneno.services.spring.AdministratorServiceContextProvider;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The design object queries' part of the context, imported by the log schedulers' config.
 */
@Configuration
public class ObjectQuerySpringConfig {

  /**
   * Selects the design objects with the administrator's rights, for the metrics that count them.
   */
  @Bean
  public AppianObjectService appianObjectService(AdministratorServiceContextProvider administratorServiceContextProvider) {
    // The administrator context is read once, when the bean is created. Every later query runs
    // with it, whoever triggers it.
    AppianScriptContext scriptContext = AppianScriptContextBuilder.init()
        .serviceContext(administratorServiceContextProvider.get())
        .build();
    return new AppianObjectService.AppianObjectServiceImpl(new SelectContext(scriptContext));
  }
}
