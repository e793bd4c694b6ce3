/*
 * Exception signalling an invalid folder; each constructor hands its message and cause, if any, to
 * the superclass.
 */
package com.torneno.suiteapi.portal.portlets.links;

import com.torneno.exceptions.AppianException;

/**
 * Thrown when an invalid folder is specified.
 * 
 *
 */
@Deprecated
public class InvalidFolderException extends AppianException {

	public InvalidFolderException() {
	}

	public InvalidFolderException(String message_) {
		super(message_);
	}

	/**
	 * Wraps an underlying failure so the original exception stays attached as the cause.
	 */
	public InvalidFolderException(Throwable t_) {
		super(t_);
 	}

	public InvalidFolderException(String message_, Throwable t_) {
		super(message_, t_);
 	}
}
