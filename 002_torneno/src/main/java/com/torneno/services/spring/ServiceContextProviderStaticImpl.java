/*
 * Hands out one fixed service context given at construction; get and toString both use that same
 * instance.
 */
package com.torneno.services.spring;

import com.torneno.services.ServiceContext;

public class ServiceContextProviderStaticImpl implements ServiceContextProvider {
    private final ServiceContext sc;

    public ServiceContextProviderStaticImpl(ServiceContext sc_) {
        // Rejecting null here means get never returns null and toString cannot fail.
        if (sc_==null) throw new NullPointerException("ServiceContext arg cannot be null");
        sc = sc_;
    }
    
    @Override
    public ServiceContext get() {
        return sc;
    }
    
    @Override
    public String toString() {
        return sc.toString();
    }

}
