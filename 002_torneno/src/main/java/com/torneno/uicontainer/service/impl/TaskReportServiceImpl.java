/*
 * Task report form of the container service. It gives its metrics the "taskReport" subsystem name,
 * gives every container the task report type id, and marks each new container as a task report
 * before the shared create stores it.
 */
package com.torneno.uicontainer.service.impl;

import com.torneno.object.versions.DesignObjectVersionService;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.changelog.SecurityAuditLogger;
import com.torneno.security.user.service.KdbRdbmsIdBinder;
import com.torneno.type.AppianTypeLong;
import com.torneno.uicontainer.UiContainer;
import com.torneno.uicontainer.service.TaskReportService;

/**
 * The service of the UI containers that are task reports: the containers that it creates are
 * task reports.
 */
public class TaskReportServiceImpl extends AbstractUiContainerServiceImpl implements TaskReportService {

  public TaskReportServiceImpl(UiContainerDao dao, SecurityContextProvider scp, KdbRdbmsIdBinder binder,
      SecurityAuditLogger securityAuditLogger, DesignObjectVersionService designObjectVersionService) {
    super(dao, scp, binder, securityAuditLogger, designObjectVersionService);
  }

  @Override
  protected String getMetricSubsystemName() {
    return "taskReport";
  }

  @Override
  protected Long getTypeId(UiContainer entity) {
    // The same type id for any entity, whatever its flags.
    return AppianTypeLong.TASK_REPORT;
  }

  @Override
  protected Long createWithoutMetrics(UiContainer entity) {
    // The flag is set before the super call so that it is part of what gets stored. The Tempo flag
    // stays as the caller set it.
    entity.setTaskReport(true);
    return super.createWithoutMetrics(entity);
  }
}
