/*
 * Checked exception whose four constructors only forward message and cause to
 * com.torneno.exceptions.AppianException, adding no state.
 */
package com.torneno.suiteapi.common.exceptions;

public class GroupsExtantException
  extends com.torneno.exceptions.AppianException
{

  public GroupsExtantException() {}
  public GroupsExtantException(String message_) {super(message_);}
  public GroupsExtantException(Throwable t_) {super(t_);}
  public GroupsExtantException(String message_, Throwable t_) {super(message_, t_);}

}
