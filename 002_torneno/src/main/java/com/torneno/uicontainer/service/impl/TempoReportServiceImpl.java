/*
 * Tempo report form of the container service. It gives its metrics the "tempoReport" subsystem
 * name, gives every container the Tempo report type id, and marks each new container as a Tempo
 * report before the shared create stores it.
 */
package com.torneno.uicontainer.service.impl;

import com.torneno.object.versions.DesignObjectVersionService;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.changelog.SecurityAuditLogger;
import com.torneno.security.user.service.KdbRdbmsIdBinder;
import com.torneno.type.AppianTypeLong;
import com.torneno.uicontainer.UiContainer;
import com.torneno.uicontainer.service.TempoReportService;

/**
 * The service of the UI containers that are Tempo reports: the containers that it creates are
 * Tempo reports.
 */
public class TempoReportServiceImpl extends AbstractUiContainerServiceImpl implements TempoReportService {

  public TempoReportServiceImpl(UiContainerDao dao, SecurityContextProvider scp, KdbRdbmsIdBinder binder,
      SecurityAuditLogger securityAuditLogger, DesignObjectVersionService designObjectVersionService) {
    super(dao, scp, binder, securityAuditLogger, designObjectVersionService);
  }

  @Override
  protected String getMetricSubsystemName() {
    return "tempoReport";
  }

  @Override
  protected Long getTypeId(UiContainer entity) {
    // Returned for any entity, whatever its flags.
    return AppianTypeLong.TEMPO_REPORT;
  }

  @Override
  protected Long createWithoutMetrics(UiContainer entity) {
    // Set before delegating so that the stored container carries the flag. The task report flag
    // stays as the caller set it.
    entity.setTempoReport(true);
    return super.createWithoutMetrics(entity);
  }
}
