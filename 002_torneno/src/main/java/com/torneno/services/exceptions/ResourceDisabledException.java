package com.torneno.services.exceptions;

import com.appian.komodo.api.exceptions.KougarException;

/**
 * Carries the resource name and user name alongside the message so callers can report which
 * resource was disabled for whom.
 */
public class ResourceDisabledException extends KougarException {
    private String _resourceName;
    private String _username;

    /**
     * Constructor taking the name of the disabled resource.
     *
     * @param resourceName_ name of the disabled resource.
     * @param username_ user name to which the exception applies.
     */
    public ResourceDisabledException(String resourceName_, String username_) {
        // The two-argument form always uses this fixed message; use the three-argument constructor
        // for custom text.
        super("Resource is disabled.");

        _resourceName = resourceName_;
        _username = username_;
    }

    /**
     * Constructor taking the name of resource and a message of the exception
     *
     * @param resourceName_ name of the disabled resource.
     * @param username_ user name to which the exception applies.
     * @param message_ message of the exception.
     */
    public ResourceDisabledException(String resourceName_, String username_, String message_) {
        // Both fields are stored as given, so either may be null.
        super(message_);
        _resourceName = resourceName_;
        _username = username_;
    }

    /**
     * Gets the name of the resource that was disabled.
     *
     * @return name of the resource.
     */
    public String getResourceName() {
        return _resourceName;
    }

    /**
     * Gets the user name to which the exception applies.
     *
     * @return user name.
     */
    public String getUsername() {
        return _username;
    }
}
