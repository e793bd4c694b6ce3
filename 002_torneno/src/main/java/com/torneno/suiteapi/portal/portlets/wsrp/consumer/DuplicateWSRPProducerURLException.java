/*
 * An exception type that adds no state: one constructor takes no arguments and the other passes a
 * message to the superclass.
 */
package com.torneno.suiteapi.portal.portlets.wsrp.consumer;

import com.torneno.exceptions.AppianException;

@Deprecated
public class DuplicateWSRPProducerURLException extends AppianException
{
  public DuplicateWSRPProducerURLException()
  {
  }

  public DuplicateWSRPProducerURLException(String message_)
  {
    super(message_);
  }
}
