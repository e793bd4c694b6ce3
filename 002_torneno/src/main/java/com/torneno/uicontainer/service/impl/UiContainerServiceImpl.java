/*
 * Specializes the shared container service for UI containers by supplying the metric subsystem
 * name and the type id that the base class asks for. It also lists containers: every container is
 * read with its context through the DAO, only those that pass the privilege filter for the role
 * required by the get action are kept, each kept one is externalized, and the result is wrapped in
 * a UiContainerList.
 */
package com.torneno.uicontainer.service.impl;

import com.torneno.object.versions.DesignObjectVersionService;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.changelog.SecurityAuditLogger;
import com.torneno.security.user.service.EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource;
import com.torneno.security.user.service.KdbRdbmsIdBinder;
import com.torneno.type.AppianTypeLong;
import com.torneno.uicontainer.UiContainer;
import com.torneno.uicontainer.UiContainerList;
import com.torneno.uicontainer.service.UiContainerService;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * The service of the UI containers of every kind.
 */
public class UiContainerServiceImpl extends AbstractUiContainerServiceImpl implements UiContainerService {

  public UiContainerServiceImpl(UiContainerDao dao, SecurityContextProvider scp, KdbRdbmsIdBinder binder,
      SecurityAuditLogger securityAuditLogger, DesignObjectVersionService designObjectVersionService) {
    super(dao, scp, binder, securityAuditLogger, designObjectVersionService);
  }

  @Override
  protected String getMetricSubsystemName() {
    return "uiContainer";
  }

  @Override
  protected Long getTypeId(UiContainer entity) {
    // Every container gets this same type id; the entity argument is not looked at.
    return AppianTypeLong.UI_CONTAINER;
  }

  @Override
  @Transactional
  @RequiresCurrentUserInPrimaryDataSource
  public UiContainerList getAllUiContainers() {
    // The role check runs before externalizing, so only containers the filter lets through are
    // externalized and returned.
    List<UiContainer> visible = filterPrivileged(getDao().getAllWithContext(), inRequiredRoleFunction(requiredRoleFor(Action.get)));
    for (UiContainer c : visible) {
      // The containers are externalized in the list itself; any return value of externalize is not
      // used.
      externalize(c);
    }
    return new UiContainerList(visible);
  }
}
