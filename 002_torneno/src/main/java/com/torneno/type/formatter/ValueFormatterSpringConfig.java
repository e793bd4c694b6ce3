/*
 * Spring configuration that builds the value formatter beans and registers their script functions.
 * One PrettyPrintValueTypeRejecter is created and shared by the pretty-print formatter, the
 * collapsible formatter and the type-rejection function, so all three apply the same hidden-type
 * rule. Each formatter is wrapped in its own function object. The three functions are then
 * gathered into a single FunctionSupplier keyed by their FN_ID constants. Every factory method's
 * parameters are resolved by Spring from the application context, which includes the imported
 * configurations.
 */
package com.torneno.type.formatter;

import com.torneno.ag.AgSpringConfig;
import com.torneno.ag.ExtendedUserService;
import com.torneno.common.config.AppianLegacyServicesSpringConfig;
import com.torneno.common.config.AppianSharedSpringConfig;
import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.core.expr.AppianScriptEngine;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.ExpressionsFunctionsSpringConfig;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.fn.info.TypenameForDisplay;
import com.torneno.process.ProcessSpringConfig;
import com.torneno.record.RecordCommonSpringConfig;
import com.torneno.record.service.RecordTypeFacade;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupTypeService;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.TypeSpringConfig;
import com.google.common.collect.ImmutableMap;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({ AgSpringConfig.class, AppianLegacyServicesSpringConfig.class, AppianSharedSpringConfig.class, ExpressionsFunctionsSpringConfig.class,
          ProcessSpringConfig.class, RecordCommonSpringConfig.class, TypeSpringConfig.class})
public class ValueFormatterSpringConfig {

  // This is a singleton bean by Spring default, so every consumer below receives the same rejecter
  // instance.
  @Bean
  PrettyPrintValueTypeRejecter prettyPrintValueTypeRejecter(TypeService typeService) {
    return new PrettyPrintValueTypeRejecter(typeService);
  }

  // The pretty-print formatter needs the full set of user, group, process, record and type
  // services plus the rejecter and script engine. Its parameters are listed in the same order they
  // are passed to the constructor.
  @Bean
  PrettyPrintValueFormatter prettyPrintValueFormatter(
                                                      ServiceContextProvider serviceContextProvider,
                                                      TypeService typeService,
                                                      LegacyServiceProvider legacyServiceProvider,
                                                      GroupService groupService,
                                                      ExtendedUserService extendedUserService,
                                                      ProcessDesignService processDesignService,
                                                      RecordTypeFacade recordTypeFacade,
                                                      GroupTypeService groupTypeService,
                                                      PrettyPrintValueTypeRejecter prettyPrintValueTypeRejecter,
                                                      TypenameForDisplay typenameForDisplay,
                                                      AppianScriptEngine appianScriptEngine) {
    // The arguments are passed positionally, so their order must match the constructor's parameter
    // order.
    return new PrettyPrintValueFormatter(serviceContextProvider, typeService, legacyServiceProvider, groupService, extendedUserService,
        processDesignService, recordTypeFacade, groupTypeService, prettyPrintValueTypeRejecter, typenameForDisplay, appianScriptEngine);
  }

  // Wrapping the formatter lets expressions call it through the function id registered in the
  // supplier below.
  @Bean
  PrettyPrintValueFormatterFunction prettyPrintValueFormatterFunction(PrettyPrintValueFormatter formatter) {
    return new PrettyPrintValueFormatterFunction(formatter);
  }

  // The collapsible formatter receives the same services and rejecter as the pretty-print
  // formatter. Here typenameForDisplay is declared before groupTypeService, but Spring injects by
  // type, so the parameter order has no effect.
  @Bean
  CollapsibleOutputFormatter collapsibleOutputFormatter(
                                                        ServiceContextProvider serviceContextProvider,
                                                        TypeService typeService,
                                                        LegacyServiceProvider legacyServiceProvider,
                                                        GroupService groupService,
                                                        ExtendedUserService extendedUserService,
                                                        ProcessDesignService processDesignService,
                                                        RecordTypeFacade recordTypeFacade,
                                                        TypenameForDisplay typenameForDisplay,
                                                        GroupTypeService groupTypeService,
                                                        PrettyPrintValueTypeRejecter prettyPrintValueTypeRejecter,
                                                        AppianScriptEngine appianScriptEngine) {
    // The call passes groupTypeService, the rejecter and then typenameForDisplay, the same
    // positional order as the pretty-print formatter, not the order of this method's parameters.
    return new CollapsibleOutputFormatter(serviceContextProvider, typeService, legacyServiceProvider, groupService, extendedUserService,
        processDesignService, recordTypeFacade, groupTypeService, prettyPrintValueTypeRejecter, typenameForDisplay, appianScriptEngine);
  }

  // Each formatter gets its own function wrapper, so the two formatters are reachable from
  // expressions under separate ids.
  @Bean
  CollapsibleOutputFormatterFunction collapsibleOutputFormatterFunction(CollapsibleOutputFormatter formatter) {
    return new CollapsibleOutputFormatterFunction(formatter);
  }

  // This function receives the same TypeService and shared rejecter as the formatters, so its
  // true/false answer agrees with what formatting would reject.
  @Bean
  PrettyPrintValueTypeRejectionFunction prettyPrintValueTypeRejectionFunction(TypeService typeService, PrettyPrintValueTypeRejecter rejecter) {
    return new PrettyPrintValueTypeRejectionFunction(typeService, rejecter);
  }

  // The three function beans are injected here so they can be registered together.
  @Bean
  FunctionSupplier functionSupplier(
                                    PrettyPrintValueFormatterFunction prettyPrintValueFormatterFunction,
                                    CollapsibleOutputFormatterFunction collapsibleOutputFormatterFunction,
                                    PrettyPrintValueTypeRejectionFunction prettyPrintValueTypeRejectionFunction
                                    ) {
    // ImmutableMap.Builder.build throws IllegalArgumentException on duplicate keys, so the three
    // FN_ID values must stay distinct or context startup fails.
    ImmutableMap<Id, Function> functions = ImmutableMap.<Id, Function>builder()
        .put(PrettyPrintValueFormatterFunction.FN_ID, prettyPrintValueFormatterFunction)
        .put(CollapsibleOutputFormatterFunction.FN_ID, collapsibleOutputFormatterFunction)
        .put(PrettyPrintValueTypeRejectionFunction.FN_ID, prettyPrintValueTypeRejectionFunction)
        .build();
    // The supplier receives the map of ids to functions, which is how these functions are made
    // available by id.
    return new FunctionSupplier(functions);
  }
}
