package com.torneno.suiteapi.common.exceptions;

/**
   Thrown when rows with the same Portlet ID already exist in the database.
**/
public class DuplicatePortletException
  extends com.torneno.exceptions.AppianException
{

  /**
   * Only message and cause constructors, from the base class in a different package.
   */
  public DuplicatePortletException() {}
  public DuplicatePortletException(String message_) {super(message_);}
  public DuplicatePortletException(Throwable t_) {super(t_);}
  public DuplicatePortletException(String message_, Throwable t_) {super(message_, t_);}

}
