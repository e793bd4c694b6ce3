/*
 * An exception type that adds no fields: it can be built empty, or with a message that goes
 * straight to the superclass constructor.
 */
package com.torneno.suiteapi.portal.portlets.wsrp.consumer;

import com.torneno.exceptions.AppianException;

@Deprecated
public class InvalidWSRPProducerURLException extends AppianException
{
  public InvalidWSRPProducerURLException()
  {
  }

  public InvalidWSRPProducerURLException(String message_)
  {
    super(message_);
  }
}
