/*
 * Static entry point that publicly exposes the package-private Locator instances and two
 * core-access lookups. Each lookup passes a caller-supplied ServiceContext and a fixed registry
 * name to ServiceLocator and casts the result, so a registry entry that yields another type fails
 * with a ClassCastException.
 */
package com.torneno.common.service;

import com.torneno.common.persistence.changes.ChangeLogService;
import com.torneno.process.background.EngineWorkService;
import com.torneno.services.ServiceContext;
import com.torneno.services.exceptions.ServiceException;
import com.torneno.suiteapi.common.ServiceLocator;

public final class Services
{
  /**
   * Private constructor, so the class is used only through its static members.
   */
  private Services() {}

  public final static Locator<SDLService> SDL = Locator.SDL;
  public final static Locator<DMLService> DML = Locator.DML;
  public final static Locator<ChangeLogService> CHANGE_LOG = Locator.CHANGE_LOG;
  public final static Locator<EngineWorkService> ENGINE_WORK = Locator.ENGINE_WORK;
  public final static Locator<EnginePrometheusService> ENGINE_PROMETHEUS = Locator.ENGINE_PROMETHEUS;



  /**
   * Fixed registry names used by the two lookups below.
   */
  private static final String CORE_ACCESS_DESIGN = "core-access-design-service-kougar";
  private static final String CORE_ACCESS_EXEC = "core-access-execution-service";

  public static CoreAccessDesign getCoreAccessDesign(ServiceContext sc) throws ServiceException {
    return (CoreAccessDesign) ServiceLocator.getService(sc, CORE_ACCESS_DESIGN);
  }

  public static CoreAccessExecution getCoreAccessExecution(ServiceContext sc) throws ServiceException {
    return (CoreAccessExecution) ServiceLocator.getService(sc, CORE_ACCESS_EXEC);
  }
}
