package com.torneno.services.exceptions;

import com.appian.komodo.api.exceptions.KougarException;

/**
 * Same shape as the disabled-resource exception, but signals a privilege restriction rather than a
 * disabled resource.
 */
public class ResourceRestrictedException extends KougarException {
    private String _resourceName;
    private String _username;

    /**
     * Constructor taking the name of resource restricted.
     *
     * @param resourceName_ name of the resource restricted.
     * @param username_ user name to which restriction applied.
     */
    public ResourceRestrictedException(String resourceName_, String username_) {
        // The two-argument form always uses this fixed message; the three-argument constructor
        // supplies custom text.
        super("Insufficient privileges for accessing a restricted resource.");

        _resourceName = resourceName_;
        _username = username_;
    }

    /**
     * Constructor taking the name of resource and a message of the exception
     *
     * @param resourceName_ name of the resource restricted.
     * @param username_ user name to which restriction applied.
     * @param message_ message of the exception.
     */
    public ResourceRestrictedException(String resourceName_, String username_, String message_) {
        // No null checks are made, so the getters may return null.
        super(message_);
        _resourceName = resourceName_;
        _username = username_;
    }

    /**
     * Gets the name of the resource that was restricted.
     *
     * @return name of the resource.
     */
    public String getResourceName() {
        return _resourceName;
    }

    /**
     * Gets the user name to which the restriction applied.
     *
     * @return user name.
     */
    public String getUsername() {
        return _username;
    }
}
