/*
 * Base of the Tempo and task report services, binding the shared entity service to the UI
 * container DAO. It maps each action to a report role, builds the role set from the container's
 * own role list, and supplies the exceptions thrown for a missing or forbidden container.
 * findByUrlStub runs in a transaction with the current user in the primary data source: it fetches
 * the container by stub, checks that it exists, then checks the viewer role, and then externalizes
 * the container.
 */
package com.torneno.uicontainer.service.impl;

import com.torneno.common.service.EntityServiceTxImpl;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.object.versions.DesignObjectVersionService;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.Roles;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.changelog.SecurityAuditLogger;
import com.torneno.security.user.service.EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource;
import com.torneno.security.user.service.KdbRdbmsIdBinder;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.uicontainer.UiContainer;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.springframework.transaction.annotation.Transactional;

/**
 * What the services of the UI containers share: the report roles, from the most to the least
 * privileged, and the lookup by URL stub.
 */
public abstract class AbstractUiContainerServiceImpl extends EntityServiceTxImpl<UiContainer, UiContainerDao, Long> {

  private final DesignObjectVersionService designObjectVersionService;

  protected AbstractUiContainerServiceImpl(UiContainerDao dao, SecurityContextProvider scp, KdbRdbmsIdBinder binder,
      SecurityAuditLogger securityAuditLogger, DesignObjectVersionService designObjectVersionService) {
    super(dao, scp, binder, securityAuditLogger);
    this.designObjectVersionService = designObjectVersionService;
  }

  /**
   * Viewers see a container, editors change it, auditors also see its role map, administrators
   * create, delete and secure it.
   */
  @Override
  public Role requiredRoleFor(Action action) {
    switch (action) {
      case get:
        return Roles.REPORT_VIEWER;
      case update:
        return Roles.REPORT_EDITOR;
      case getRoleMap:
        return Roles.REPORT_AUDITOR;
      // Every action other than get, update and getRoleMap falls to this default and needs the
      // admin role.
      default:
        return Roles.REPORT_ADMIN;
    }
  }

  @Override
  protected LinkedHashSet<Role> getAllRoles() {
    // A LinkedHashSet keeps the array's order, most privileged first. A fresh container is built
    // only to read the fixed role list.
    return new LinkedHashSet<Role>(Arrays.asList(new UiContainer().getRoles()));
  }

  @Override
  protected InsufficientPrivilegesException buildInsufficientPrivilegesException(String userName, Object identifier) {
    return new InsufficientPrivilegesException(userName, identifier, ErrorCode.AUTHZ_INSUFFICIENT_PRIVILEGES);
  }

  @Override
  protected ObjectNotFoundException buildObjectNotFoundException(Object identifier) {
    return new ObjectNotFoundException(identifier, ErrorCode.GENERIC_ERROR);
  }

  @Transactional
  @RequiresCurrentUserInPrimaryDataSource
  public UiContainer findByUrlStub(String urlStub) throws ObjectNotFoundException, InsufficientPrivilegesException {
    // The stub is passed as the identifier, so a missing container is reported by its stub.
    // Existence is checked before privileges, so an unknown stub gives not-found rather than a
    // privilege error.
    UiContainer c = validateExists(getDao().getByUrlStub(urlStub), urlStub);
    ensureSufficientPrivilegesForItem(c, requiredRoleFor(Action.get));
    // Runs only once both checks have passed.
    externalize(c);
    return c;
  }
}
