/*
 * Builds a link to a task from its numeric id. The id is first made opaque. The task's details are
 * loaded with admin rights to choose between a legacy path under the suite base URI and the task
 * URI template, expanded with the opaque id. If the opaque id cannot be made, the result is an
 * empty string instead of a URL.
 */
package com.torneno.suiteapi.process;

import com.appian.uri.UriTemplate;
import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.common.service.UrlService;
import com.torneno.core.expr.portable.validation.opaqueid.PortableOpaqueUrlBuilder;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.process.exceptions.InvalidActivityException;
import com.torneno.tempo.common.Constants;
import com.torneno.uritemplates.UriTemplateMappings;

import org.apache.log4j.Logger;

public class TaskUrlService implements UrlService {

  private static final Logger LOG = Logger.getLogger(TaskUrlService.class);
  private final LegacyServiceProvider legacyServiceProvider;
  private final PortableOpaqueUrlBuilder opaqueUrlBuilder;
  private final UriTemplate uriTemplate;

  public TaskUrlService (LegacyServiceProvider legacyServiceProvider, PortableOpaqueUrlBuilder opaqueUrlBuilder) {
    this.legacyServiceProvider = legacyServiceProvider;
    this.opaqueUrlBuilder = opaqueUrlBuilder;
    // The template is looked up once here and kept for the life of this instance.
    this.uriTemplate = UriTemplateMappings.get().getUriTemplateProvider().getUriTemplate(Constants.UriTemplateKeys.PROCESS_TASK.getKey());
  }

  @Override
  public String getOpaqueUri(long resourceId) {
    try {
      final String opaqueId = opaqueUrlBuilder.makeTaskIdOpaque(resourceId);
      return opaqueId;
    } catch (Exception e) {
      // Any exception gives an empty string, which getFullUrl checks for to return an empty URL.
      return "";
    }
  }

  @Override
  public String getFullUrl(final long resourceId) {
    // Details are read as admin so the link type does not depend on the caller's rights; if the
    // task is invalid or access is refused, details are null and the template URL is used.
    TaskDetails taskDetails = (TaskDetails) SpringSecurityContextHelper.runAsAdmin(() -> {
      return getTaskDetails(resourceId);
    });
    String opaqueId = getOpaqueUri(resourceId);
    if ("".equals(opaqueId)) {
      return "";
    }
    return isLegacyNonMobileTask(taskDetails) ? generateLegacyUrl(opaqueId) : generateTempoUrl(opaqueId);
  }

  private TaskDetails getTaskDetails(Long taskId) {
    TaskDetails taskDetails;
    try {
      taskDetails = legacyServiceProvider.getProcessExecutionService().getTaskDetails(taskId);
    } catch (InvalidActivityException | PrivilegeException e) {
      return null;
    }
    return taskDetails;
  }

  // form type 3 is never treated as a legacy task
  private boolean isLegacyNonMobileTask(TaskDetails taskDetails) {
    return taskDetails != null && 3 != taskDetails.getFormType() && !taskDetails.isMobileEnabled();
  }

  String generateTempoUrl(String opaqueId) {
    return uriTemplate.expand("taskId", opaqueId);
  }

  String generateLegacyUrl(String opaqueId) {
    return ((SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class)).getBaseUri()
      + "/apps/system.tasks/active/task/" + opaqueId;
  }
}
