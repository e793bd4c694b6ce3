package com.torneno.tempo.rdbms;

import com.torneno.rdbms.hb.Work;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

/**
 * A unit of work on the news feed tables. A failure is reported with the given error code and
 * arguments, the last of which is by convention {@link #EXCEPTION_MESSAGE}: the place where the
 * message of the underlying exception goes.
 */
public abstract class FeedWork extends Work {

  /** Argument standing for the message of the exception that made the work fail. */
  public static final String EXCEPTION_MESSAGE = "{exceptionMessage}";

  /**
   * The arguments are passed to Work unchanged and in order. By convention EXCEPTION_MESSAGE is
   * the last of them.
   */
  public FeedWork(ErrorCode errorCode, Object... errorCodeArgs) {
    super(errorCode, errorCodeArgs);
  }
}
