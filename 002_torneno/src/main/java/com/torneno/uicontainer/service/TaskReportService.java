package com.torneno.uicontainer.service;

import com.torneno.common.service.EntityService;
import com.torneno.uicontainer.UiContainer;

/**
 * The UI containers that are task reports.
 */
public interface TaskReportService extends EntityService<UiContainer, Long> {
}
