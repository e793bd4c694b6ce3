package com.torneno.suiteapi.portal;

import com.torneno.exceptions.AppianException;

/**
 * InvalidPortletTypeStateException
 * 
 * This API has been marked as deprecated.
 */
@Deprecated
public class InvalidPortletTypeStateException extends AppianException {

    public InvalidPortletTypeStateException() {
        super();
    }

    /**
     * Raised when an update asks for a portlet type state that is not accepted.
     */
    public InvalidPortletTypeStateException(String message_) {
        super(message_);

    }

}
