/*
 * Exposes nine service getters, covering content, process analytics, process engine, process
 * execution, applications and knowledge centers. The interface and each getter are marked
 * deprecated. The implementation in this package resolves each service through a ServiceLocator on
 * every call, so callers get a lookup result rather than a held field.
 */
package com.torneno.common.config;

import com.torneno.applications.ExtendedApplicationService;
import com.torneno.content.ExtendedContentService;
import com.torneno.process.engine.ProcessEngineService;
import com.torneno.process.execution.service.ExtendedProcessExecutionService;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.collaboration.KnowledgeCenterService;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.analytics2.ProcessAnalyticsService;

/**
 * Legacy provider of services. The getters are deprecated and should not be used in new code.
 */
@Deprecated
public interface LegacyServiceProvider {
  @Deprecated
  ContentService getContentService();
  @Deprecated
  ExtendedContentService getExtendedContentService();
  @Deprecated
  ProcessAnalyticsService getProcessAnalyticsService();
  @Deprecated
  ProcessEngineService getProcessEngineService();
  @Deprecated
  ProcessExecutionService getProcessExecutionService();
  @Deprecated
  ExtendedProcessExecutionService getExtendedProcessExecutionService();
  @Deprecated
  ApplicationService getApplicationService();
  @Deprecated
  ExtendedApplicationService getExtendedApplicationService();
  @Deprecated
  KnowledgeCenterService getKnowledgeCenterService();
}
