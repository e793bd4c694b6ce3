package com.torneno.suiteapi.common.exceptions;

/**
   Thrown when rows with the same UUID already exist in the database.
**/
public class DuplicateUuidException
  extends AppianException
{

  /**
   * Only generic-coded constructors; the message or cause string is the sole argument.
   */
  public DuplicateUuidException() {}
  public DuplicateUuidException(String message_) {super(message_);}
  public DuplicateUuidException(Throwable t_) {super(t_);}
  public DuplicateUuidException(String message_, Throwable t_) {super(message_, t_);}

}
