/*
 * Checked exception built on com.torneno.exceptions.AppianException rather than this package's
 * AppianException; constructors forward message and cause unchanged.
 */
package com.torneno.suiteapi.common.exceptions;

public class GroupIsAttributeException
  extends com.torneno.exceptions.AppianException
{

  public GroupIsAttributeException() {}
  public GroupIsAttributeException(String message_) {super(message_);}
  public GroupIsAttributeException(Throwable t_) {super(t_);}
  public GroupIsAttributeException(String message_, Throwable t_) {super(message_, t_);}

}
