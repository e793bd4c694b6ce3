package com.torneno.suiteapi.portal.portlets.groupmessage;

import com.torneno.exceptions.AppianException;

/**
 * This is thrown when an attempt is made to modify or delete a group message
 * that does not exist in the database.
 * 
 *
 */
@Deprecated
public class InvalidGroupMessageException extends AppianException {

	/**
	 * Leaves the message to the AppianException default; the String form can name the id that was
	 * not found.
	 */
	public InvalidGroupMessageException() {

	}

	public InvalidGroupMessageException(String message_) {
		super(message_);

	}

}
