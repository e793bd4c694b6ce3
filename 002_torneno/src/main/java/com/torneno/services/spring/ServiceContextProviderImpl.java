package com.torneno.services.spring;

import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.google.common.base.Preconditions;

/**
 * Proveedor de ServiceContext que obtiene la información del contexto de seguridad. 
 */
public class ServiceContextProviderImpl implements ServiceContextProvider {
    private SecurityContextProvider secCtxProvider;

    /**
     * Constructor con contexto de seguridad.
     * 
     * @param secCtxProvider_ Proveedor de contexto de seguridad.
     */
    public ServiceContextProviderImpl(SecurityContextProvider secCtxProvider_) {
        // Fails fast at construction so get never runs against a missing provider.
        Preconditions.checkNotNull(secCtxProvider_, "a " + SecurityContextProvider.class.getName() + " is required");
        this.secCtxProvider = secCtxProvider_;
    }

    @Override
    public ServiceContext get() {
        // The username comes from the current security context on every call, so each call can
        // yield a different user's context.
        String username = secCtxProvider.get().getName();
        // A context without a principal name is rejected with a NullPointerException rather than
        // building an anonymous service context.
        Preconditions.checkNotNull(username, "No security principal (username) found in security context");

        ServiceContext sc = ServiceContextFactory.getServiceContext(username);
        ServiceContextFactory.populateServiceContextI18nSettings(sc);
        return sc;
    }
}
