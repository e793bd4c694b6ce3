package com.torneno.suiteapi.portal.portlets.leadermessage;

import com.torneno.exceptions.AppianException;

/**
 * This is thrown when an attempt is made to modify or delete a leader message
 * that does not exist in the database.<BR>
 * <BR>
 *
 */

@Deprecated
public class InvalidLeaderMessageException extends AppianException {

	/**
	 * Leaves the message to the AppianException default; the String form can name the id that was
	 * not found.
	 */
	public InvalidLeaderMessageException() {

	}

	public InvalidLeaderMessageException(String message_) {
		super(message_);

	}

}
