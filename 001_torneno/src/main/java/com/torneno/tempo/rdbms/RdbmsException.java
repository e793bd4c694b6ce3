/*
 * Feed exception raised by the relational storage layer, carrying an ErrorCode with its message
 * arguments and, optionally, a cause.
 */
package com.torneno.tempo.rdbms;

import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.tempo.common.FeedException;

public class RdbmsException extends FeedException
{

  public RdbmsException(ErrorCode errorCode, Object... errorCodeArgs)
  {
    super(errorCode, errorCodeArgs);
  }

  public RdbmsException(ErrorCode errorCode, Throwable cause, Object... errorCodeArgs)
  {
    super(errorCode, cause, errorCodeArgs);
  }

}
