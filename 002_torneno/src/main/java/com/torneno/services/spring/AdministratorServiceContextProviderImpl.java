/*
 * Gets the administrator service context from the factory and fills in its internationalization
 * settings before returning it.
 */
package com.torneno.services.spring;

import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;

public class AdministratorServiceContextProviderImpl implements AdministratorServiceContextProvider {
    @Override
    public ServiceContext get() {
        ServiceContext sc = ServiceContextFactory.getAdministratorServiceContext();
        ServiceContextFactory.populateServiceContextI18nSettings(sc);
        return sc;
    }
}
