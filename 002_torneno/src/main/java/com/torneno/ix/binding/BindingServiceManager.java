package com.torneno.ix.binding;

import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceManager;

/**
 * Hands out the binding service of each type. The binding service of a type is the service
 * registered in the service configuration as "&lt;type key&gt;-binding-service", e.g.
 * "group-binding-service".
 */
public class BindingServiceManager {
  private static final String SERVICE_NAME_SUFFIX = "-binding-service";

  private final ServiceManager serviceManager;
  private final ServiceContext sc;

  public BindingServiceManager(ServiceManager serviceManager, ServiceContext sc) {
    this.serviceManager = serviceManager;
    this.sc = sc;
  }

  /**
   * @param typeKey the key of the type, see {@link com.torneno.ix.Type#getKey()}
   * @return the binding service of the type, acquired with this manager's service context
   */
  public BindingService getBindingService(String typeKey) {
    // A service is acquired on every call; nothing is cached here. For example, PROCESS_MODEL's
    // key "processModel" gives "processModel-binding-service".
    return (BindingService) serviceManager.acquire(typeKey + SERVICE_NAME_SUFFIX, sc);
  }
}
