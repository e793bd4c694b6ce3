package com.torneno.uicontainer.service;

import com.torneno.common.service.EntityService;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.uicontainer.UiContainer;

/**
 * The UI containers that are Tempo reports.
 */
public interface TempoReportService extends EntityService<UiContainer, Long> {

  /**
   * @throws ObjectNotFoundException when no report has the URL stub
   * @throws InsufficientPrivilegesException when the user may not see the report
   */
  UiContainer findByUrlStub(String urlStub) throws ObjectNotFoundException, InsufficientPrivilegesException;
}
