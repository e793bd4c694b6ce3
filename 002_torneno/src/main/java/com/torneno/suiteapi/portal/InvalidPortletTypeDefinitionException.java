/*
 * Exception declared by AdministrationService's portlet type lookups and state updates, with a
 * no-message constructor and one that passes a message to its parent.
 */
package com.torneno.suiteapi.portal;

import com.torneno.exceptions.AppianException;

/**
 * InvalidPortletTypeDefinitionException
 * 
 * This API has been marked as deprecated.
 */
@Deprecated
public class InvalidPortletTypeDefinitionException extends AppianException {

    public InvalidPortletTypeDefinitionException() {
        super();
    }

    public InvalidPortletTypeDefinitionException(String message_) {
        super(message_);

    }
}
