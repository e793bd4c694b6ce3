/*
 * Checked error that wraps an underlying exception as its cause and always reports the data store
 * security not inheritable error code.
 */
package com.torneno.type.external.config;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class DataStoreSecurityNotInheritableException extends AppianException{

  public DataStoreSecurityNotInheritableException(Exception e) {
    super(e);
  }

  @Override
  public ErrorCode getErrorCode() {
    return ErrorCode.DATA_STORE_SECURITY_NOT_INHERITABLE;
  }

}
