/*
 * Exception declared by findPortletTypes and findPortletTypesPaging, both of which take a state
 * argument, with a no-message constructor and a message constructor.
 */
package com.torneno.suiteapi.portal;

import com.torneno.exceptions.AppianException;

/**
 * InvalidPortletTypeStateFilterException
 * 
 * This API has been marked as deprecated.
 */
@Deprecated
public class InvalidPortletTypeStateFilterException extends AppianException {

    public InvalidPortletTypeStateFilterException() {
        super();
    }

    public InvalidPortletTypeStateFilterException(String message_) {
        super(message_);

    }

}
