/*
 * Exception signalling an invalid link; each constructor hands its message and cause, if any, to
 * the superclass.
 */
package com.torneno.suiteapi.portal.portlets.links;

import com.torneno.exceptions.AppianException;

/**
 * Thrown when an invalid link is specified.
 * 
 *
 */
@Deprecated
public class InvalidLinkException extends AppianException {

	public InvalidLinkException() {
	}

	public InvalidLinkException(String message_) {
		super(message_);
	}

	/**
	 * Wraps an underlying failure so the original exception stays attached as the cause.
	 */
	public InvalidLinkException(Throwable t_) {
		super(t_);
 	}

	public InvalidLinkException(String message_, Throwable t_) {
		super(message_, t_);
 	}
}
