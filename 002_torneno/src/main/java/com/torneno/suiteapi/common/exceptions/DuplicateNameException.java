package com.torneno.suiteapi.common.exceptions;

/**
   Thrown when rows with the same name already exist in the database.
**/
public class DuplicateNameException
  extends AppianException
{

  /**
   * String constructors give GENERIC_ERROR with the message as the only argument.
   */
  public DuplicateNameException() {}
  public DuplicateNameException(String message_) {super(message_);}
  public DuplicateNameException(Throwable t_) {super(t_);}
  public DuplicateNameException(String message_, Throwable t_) {super(message_, t_);}

  public DuplicateNameException(ErrorCode errorCode, Object... args) {
    super(errorCode, args);
  }

}
