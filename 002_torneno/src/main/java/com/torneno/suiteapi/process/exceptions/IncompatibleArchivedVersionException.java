/*
 * Signals that an archived version is incompatible, constructed either with no details or with a
 * single message string.
 */
package com.torneno.suiteapi.process.exceptions;

import com.torneno.exceptions.AppianException;

public class IncompatibleArchivedVersionException extends AppianException {
  public IncompatibleArchivedVersionException(){
    super();
  }

  public IncompatibleArchivedVersionException(String message) {
    super(message);
  }
}
