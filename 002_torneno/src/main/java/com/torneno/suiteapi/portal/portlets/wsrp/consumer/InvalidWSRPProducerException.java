/*
 * An exception type that adds no state: its constructors take either nothing or a message, and the
 * message is handed to the superclass.
 */
package com.torneno.suiteapi.portal.portlets.wsrp.consumer;

import com.torneno.exceptions.AppianException;

@Deprecated
public class InvalidWSRPProducerException extends AppianException
{
  public InvalidWSRPProducerException()
  {
  }

  public InvalidWSRPProducerException(String message_)
  {
    super(message_);
  }
}
