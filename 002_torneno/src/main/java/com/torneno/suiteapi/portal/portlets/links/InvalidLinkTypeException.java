/*
 * Exception signalling an invalid link type; each constructor hands its message and cause, if any,
 * to the superclass.
 */
package com.torneno.suiteapi.portal.portlets.links;

import com.torneno.exceptions.AppianException;

/**
 * Thrown when an invalid link type is specified.
 * 
 *
 */
@Deprecated
public class InvalidLinkTypeException extends AppianException {

	public InvalidLinkTypeException() {
	}

	public InvalidLinkTypeException(String message_) {
		super(message_);
	}

	/**
	 * Wraps an underlying failure so the original exception stays attached as the cause.
	 */
	public InvalidLinkTypeException(Throwable t_) {
		super(t_);
 	}

	public InvalidLinkTypeException(String message_, Throwable t_) {
		super(message_, t_);
 	}
}
