/*
 * Adds a typed lookup for the personalization configuration service to the base ServiceLocator.
 * The lookup fetches the service by name and casts the result.
 */
package com.torneno.services;

import com.torneno.suite.cfg.personalization.PersonalizationConfigService;
import com.torneno.suiteapi.common.ServiceLocator;

public class ExtendedServiceLocator extends ServiceLocator {
  public static PersonalizationConfigService getPersonalizationConfigService(ServiceContext sc) {
    return (PersonalizationConfigService) getService(sc, "personalization-config-service");
  }
}
