/*
 * Checked exception carrying only a message and an optional cause, with no state beyond Exception.
 */
package com.torneno.exceptions;

public class KeyNotFoundException extends Exception
{
	private static final long serialVersionUID = -1049569133301204661L;

  public KeyNotFoundException(String message) {
    super(message);
  }

  public KeyNotFoundException(String message, Throwable t) {
    super(message, t);
  }
}
