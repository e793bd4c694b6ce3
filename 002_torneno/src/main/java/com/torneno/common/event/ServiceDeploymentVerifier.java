package com.torneno.common.event;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * This class is used to check that various modules have been deployed in order
 * and successfully.
 *
 */
public final class ServiceDeploymentVerifier {

  /**
   * This enumeration holds all of the ServiceTypes that can be tracked, as well
   * as their relative order.
   *
   */
  public enum ServiceType {
    // Lower numbers are expected to be deployed first
    PLUGINS(1, "Plugin Container"), 
    /**
     * The order value, not the declaration position, drives the ordering check; keep values
     * ascending in deployment order.
     */
    APPS(2, "Bundled Applications"), 
    WORK_POLLER(3, "Unattended Request Poller"),
    JMS(4, "JMS Process Integration"),
    EMAIL(5, "Email Process Integration");

    private final int deploymentOrder;
    private final String displayName;

    private ServiceType(final int deploymentOrder_, final String displayName_) {
      this.deploymentOrder = deploymentOrder_;
      this.displayName = displayName_;
    }

    int getDeploymentOrder() {
      return deploymentOrder;
    }

    @Override
    public String toString() {
      return displayName;
    }
  };

  private static final Logger LOG = Logger.getLogger(ServiceDeploymentVerifier.class);
  /**
   * Holds the last type announced, which may differ from the highest order seen so far.
   */
  private static ServiceType currentServiceType;
  /**
   * Concurrent set so isDeployed can read without taking the class lock.
   */
  private static Set<ServiceType> deployed =  Collections.newSetFromMap(new ConcurrentHashMap<ServiceType, Boolean>());

  public static boolean isDeployed(final ServiceType serviceType_) {
    return deployed.contains(serviceType_);
  }

  /**
   * Synchronized so that reading and updating currentServiceType happen as one step.
   */
  public synchronized static void notifyModuleDeployment(final ServiceType serviceTypeBeingDeployed_) {
    if (LOG.isDebugEnabled()) {
      LOG.debug(String.format("%1$s is being deployed", serviceTypeBeingDeployed_));
    }

    // An out-of-order deployment is only logged; the type is still recorded as deployed below.
    if (currentServiceType != null
        && currentServiceType.getDeploymentOrder() > serviceTypeBeingDeployed_.getDeploymentOrder()) {
      LOG.error(String.format("Services are deploying in an unexpected order. The %2$s service should be deployed before %1$s service", currentServiceType,
              serviceTypeBeingDeployed_));
    }

    // Compared against the latest type only, so after EMAIL then APPS, a later PLUGINS is checked
    // against APPS.
    currentServiceType = serviceTypeBeingDeployed_;
    deployed.add(serviceTypeBeingDeployed_);
  }
}
