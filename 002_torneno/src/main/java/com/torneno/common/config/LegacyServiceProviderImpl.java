/*
 * Implements the deprecated provider by asking a ServiceContextProvider for the current
 * ServiceContext on each call, then looking the service up through ServiceLocator. Five getters
 * use the locator's typed accessors. The other four look up a service by a string name and cast
 * the result to the extended interface. Nothing is cached, so every call repeats both the context
 * fetch and the lookup.
 */
package com.torneno.common.config;

import com.torneno.applications.ExtendedApplicationService;
import com.torneno.content.ExtendedContentService;
import com.torneno.process.engine.ProcessEngineService;
import com.torneno.process.execution.service.ExtendedProcessExecutionService;
import com.torneno.services.ServiceContext;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.collaboration.KnowledgeCenterService;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.analytics2.ProcessAnalyticsService;

public class LegacyServiceProviderImpl implements LegacyServiceProvider {

  /**
   * This is the provider's only state and is set once by the constructor. Every getter depends on
   * it, so a null provider would fail on the first getter call.
   */
  private ServiceContextProvider serviceContextProvider;

  public LegacyServiceProviderImpl(ServiceContextProvider serviceContextProvider) {
    this.serviceContextProvider = serviceContextProvider;
  }

  /**
   * The deprecation suppression keeps the warning local to this single helper. All nine getters
   * route through it, so changing how the context is obtained only needs an edit here.
   */
  @SuppressWarnings("deprecation")
  private ServiceContext getServiceContext() {
    return serviceContextProvider.get();
  }

  @Override
  public ContentService getContentService() {
    return ServiceLocator.getContentService(getServiceContext());
  }

  @Override
  public ExtendedContentService getExtendedContentService() {
    // A string-name lookup followed by an unchecked cast: if the service registered under this
    // name is not an ExtendedContentService, the cast throws a ClassCastException here. The same
    // pattern applies to the other three name-based getters.
    return (ExtendedContentService) ServiceLocator.getService(getServiceContext(), "extended-content-service");
  }

  @Override
  public ProcessAnalyticsService getProcessAnalyticsService() {
    // This uses the locator's analytics2 accessor, which matches the ProcessAnalyticsService type
    // imported from the analytics2 package.
    return ServiceLocator.getProcessAnalyticsService2(getServiceContext());
  }

  @Override
  public ProcessEngineService getProcessEngineService() {
    return (ProcessEngineService) ServiceLocator.getService(getServiceContext(), "process-engine-service");
  }

  @Override
  public ProcessExecutionService getProcessExecutionService() {
    return ServiceLocator.getProcessExecutionService(getServiceContext());
  }

  @Override
  public ExtendedProcessExecutionService getExtendedProcessExecutionService() {
    return (ExtendedProcessExecutionService) ServiceLocator.getService(getServiceContext(),
        "extended-process-execution-service");
  }

  @Override
  public ApplicationService getApplicationService() {
    return ServiceLocator.getApplicationService(getServiceContext());
  }

  @Override
  public ExtendedApplicationService getExtendedApplicationService() {
    return (ExtendedApplicationService) ServiceLocator.getService(getServiceContext(), "extended-application-service");
  }

  @Override
  public KnowledgeCenterService getKnowledgeCenterService() {
    return ServiceLocator.getKnowledgeCenterService(getServiceContext());
  }
}
