/*
 * Checked error for duplicate row IDs; coded constructors pass code, cause and arguments to
 * AppianException, while deprecated ones fall back to GENERIC_ERROR.
 */
package com.torneno.suiteapi.common.exceptions;

/**
   Thrown when rows with the same ID already exist in the database.
**/
public class DuplicateIdException
  extends AppianException
{

  public DuplicateIdException(ErrorCode errorCode, Object... args) {
    super(errorCode, args);
  }

  public DuplicateIdException(ErrorCode errorCode, Throwable throwable, Object... args) {
    super(errorCode, throwable, args);
  }

  /**
   * With null arguments, the base class uses the cause's string form as the only message argument.
   */
  public DuplicateIdException(ErrorCode errorCode, Throwable throwable) {
    super(errorCode, throwable);
  }

  @Deprecated
  public DuplicateIdException() {}

  @Deprecated
  public DuplicateIdException(String message_) {super(message_);}

  public DuplicateIdException(Throwable t_) {super(t_);}

  @Deprecated
  public DuplicateIdException(String message_, Throwable t_) {super(message_, t_);}

}
