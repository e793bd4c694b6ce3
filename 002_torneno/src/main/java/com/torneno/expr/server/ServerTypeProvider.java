package com.torneno.expr.server;

import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.type.ExtendedTypeService;

/**
 * Gives server code the type service, with the administrator's rights.
 */
public final class ServerTypeProvider {

  private ServerTypeProvider() {
  }

  /**
   * The type service that the service locator hands out, seen with the administrator's context.
   */
  public static ExtendedTypeService getTypeService() {
    // The service is looked up on every call, not cached. The cast fails if the name gives a
    // service of another type.
    return (ExtendedTypeService) ServiceLocator.getService(ServiceLocator.getAdministratorServiceContext(), ExtendedTypeService.SERVICE_NAME);
  }
}
