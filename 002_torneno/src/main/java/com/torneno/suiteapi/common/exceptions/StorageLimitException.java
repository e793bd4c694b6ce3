/*
 * Stateless exception whose one-line constructors forward message and cause to the imported
 * com.torneno.exceptions.AppianException; the empty constructor calls its no-argument form
 * implicitly.
 */
package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianException;

public class StorageLimitException extends AppianException {
  public StorageLimitException()  {}
  public StorageLimitException(String message) { super(message); }
  public StorageLimitException(Throwable cause) { super(cause); }
  public StorageLimitException(String message, Throwable cause) { super(message, cause); }
}
