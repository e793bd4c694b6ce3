package com.torneno.type.config.pojo;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import java.util.Locale;

import org.apache.commons.lang.ArrayUtils;

/**
 * Represents an exception that was encountered while attempting to import types from classes that have JAXB or
 * JPA annotations applied to them.  Such a type deployment would involve generating XSDs on the fly from those classes.
 */
public class PojoTypeImportException extends AppianException {  
  public PojoTypeImportException(Throwable cause,
                                ErrorCode errorCode, Object... errorCodeArgs) {
    super(errorCode, cause, errorCodeArgs);
  }

  @Override
  protected Object[] getErrorCodeArguments(Locale locale) {
    // The cause message is appended as the last error-code argument, so message templates can
    // refer to it after the caller's own arguments.
    Object[] args = super.getErrorCodeArguments(locale);
    String causeMsg = getCauseMessage(locale);
    if (causeMsg == null) {
      return args;
    } else {
      return (args == null) ? new Object[]{causeMsg} : ArrayUtils.add(args, causeMsg);
    }
  }

  /**
   * Returns null when there is no cause, leaving the arguments unchanged.
   */
  protected String getCauseMessage(Locale locale) {
    Throwable cause = this.getCause();
    if (cause == null) {
      return null;
    } else {
      String causeMsg;
      // Appian exceptions are localized for the given locale; any other cause shows its class name
      // and raw message.
      if (cause instanceof AppianException) {
        causeMsg = ((AppianException) cause).getLocalizedMessage(locale);
      } else if (cause instanceof AppianRuntimeException) {
        causeMsg = ((AppianRuntimeException) cause).getLocalizedMessage(locale);
      } else {
        causeMsg = cause.getClass().getName() + ": " + cause.getMessage();
      }
      return causeMsg;
    }
  }
}
