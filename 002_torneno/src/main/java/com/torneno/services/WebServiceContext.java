package com.torneno.services;

import javax.servlet.http.HttpSession;

public final class WebServiceContext extends AbstractServiceContext {

    private final HttpSession _session;
    private final com.torneno.asl3.servicefw.connect.ASLIdentity _identity;

    WebServiceContext(HttpSession session, com.torneno.asl3.servicefw.connect.ASLIdentity identity, String grantorUsername) {
        // The identity must not be null, since its string is passed to the superclass.
        super(identity.getIdentity(), grantorUsername);
        _session = session;
        _identity = identity;
    }

    public HttpSession getSession() {
        return _session;
    }

    @Override
    public com.torneno.asl3.servicefw.connect.ASLIdentity getIdentity() {
        return _identity;
    }
    
    @Override
    public boolean isDesignatedForMigration() {
        return false;
    }
    
    // If there is an attribute in the session, and there is no attribute in the WebServiceContext with the same key,
    // this method will resolve and return the attribute in the session.
    @Override
    public Object getAttribute(String key) {
        Object attribute = super.getAttribute(key);
        // A null stored in the context counts as absent, so the session value is returned instead.
        return attribute == null ? _session.getAttribute(key) : attribute; 
    }

    // Sets the attribute on the WebServiceContext _and_ the HttpSession
    @Override
    public void setAttribute(String key, Object value) {
        super.setAttribute(key, value);
        // The value is written to both, so it survives in the session beyond this context.
        _session.setAttribute(key, value);
    }
}
