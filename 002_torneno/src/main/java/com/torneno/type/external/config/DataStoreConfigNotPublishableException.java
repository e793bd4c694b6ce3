/*
 * Checked error raised when a persisted data store configuration cannot be published. It carries
 * either the validation result that failed or an underlying cause. When the message is built,
 * getErrorCodeArguments turns whichever of the two is present into a details string and returns it
 * together with the configuration's id and name.
 */
package com.torneno.type.external.config;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.external.ValidationResult;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class DataStoreConfigNotPublishableException extends AppianException {

  private final PersistedDataStoreConfig dsc;
  private final ValidationResult validationResult;

  public DataStoreConfigNotPublishableException(PersistedDataStoreConfig dsc, ValidationResult validationResult) {
    this.dsc = dsc;
    this.validationResult = validationResult;
  }

  public DataStoreConfigNotPublishableException(PersistedDataStoreConfig dsc, Throwable cause) {
    super(cause);
    this.dsc = dsc;
    this.validationResult = null;
  }

  public PersistedDataStoreConfig getDataStoreConfig() {
    return dsc;
  }

  public ValidationResult getValidationResult() {
    return validationResult;
  }

  @Override
  public ErrorCode getErrorCode() {
    return ErrorCode.DATA_STORE_CONFIG_NOT_PUBLISHABLE;
  }

  @Override
  protected Object[] getErrorCodeArguments(Locale locale) {
    String details;
    // A validation result takes precedence over the cause: its messages are localized to the
    // requested locale and joined with single spaces.
    if(validationResult!=null) {
      String[] validations = validationResult.getLocalizedMessages(locale, false);
      details = StringUtils.join(validations, ' ');
    }
    else {
      // Without a validation result, a cause from either base exception family gives its localized
      // message, any other cause gives its plain message, and no cause gives an empty string.
      Throwable cause = getCause();
      if(cause instanceof AppianException) {
        details = ((AppianException)cause).getLocalizedMessage(locale);
      }
      else if(cause instanceof AppianRuntimeException) {
        details = ((AppianRuntimeException)cause).getLocalizedMessage(locale);
      }
      else {
        details = cause!=null ? cause.getMessage() : "";
      }
    }
    // The id is turned into text by concatenation, so a null id becomes the text null.
    return new Object[] { dsc.getId()+"", dsc.getName(), details };
  }

}
