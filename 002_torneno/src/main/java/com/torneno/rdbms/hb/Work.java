package com.torneno.rdbms.hb;

import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

/**
 * A unit of work against the primary database. {@link #prepare()} holds the steps that need no
 * database (it runs before the transaction opens when the work is run by
 * {@link DataSourceManagerHbImpl#executeInTransaction(Work)}), {@link #main()} the steps that do.
 * A failure is reported as an {@link AppianRuntimeException} with the error code and arguments
 * given to the work; an argument that is the text {@value #EXCEPTION_MESSAGE_ARGUMENT} is replaced
 * by the message of the exception that made the work fail. An AppianRuntimeException thrown by
 * the work itself is passed on as it is.
 */
public abstract class Work {

  /** The argument that stands for the message of the exception that made the work fail. */
  static final String EXCEPTION_MESSAGE_ARGUMENT = "{exceptionMessage}";

  private final ErrorCode errorCode;
  private final Object[] errorCodeArgs;

  public Work(ErrorCode errorCode, Object... errorCodeArgs) {
    this.errorCode = errorCode;
    // Copied so later changes to the caller's array do not alter the reported arguments. A null
    // array means no arguments.
    this.errorCodeArgs = errorCodeArgs == null ? new Object[0] : errorCodeArgs.clone();
  }

  /**
   * The steps that need no database; none by default.
   */
  protected void prepare() {
  }

  /**
   * The steps that use the database.
   */
  protected abstract void main();

  /**
   * Runs the work in the transaction that is open on the current thread, if any.
   */
  public void execute() {
    runPrepare();
    runMain();
  }

  void runPrepare() {
    try {
      prepare();
    } catch (AppianRuntimeException e) {
      // Passed on untouched, so an error code set deeper keeps its own code instead of being
      // wrapped in this work's.
      throw e;
    } catch (RuntimeException e) {
      // Any other runtime failure is reported under this work's error code.
      throw failure(e);
    }
  }

  void runMain() {
    try {
      main();
    } catch (AppianRuntimeException e) {
      throw e;
    } catch (RuntimeException e) {
      throw failure(e);
    }
  }

  AppianRuntimeException failure(Throwable cause) {
    // Cloned for each failure, so the placeholder stays in errorCodeArgs for any later failure of
    // the same work.
    Object[] args = errorCodeArgs.clone();
    for (int i = 0; i < args.length; i++) {
      if (EXCEPTION_MESSAGE_ARGUMENT.equals(args[i])) {
        // A null message becomes the text "null" rather than a null argument.
        args[i] = String.valueOf(cause.getMessage());
      }
    }
    return new AppianRuntimeException(cause, errorCode, args);
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }
}
