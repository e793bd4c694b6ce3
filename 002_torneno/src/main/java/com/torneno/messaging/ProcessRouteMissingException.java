package com.torneno.messaging;

import javax.jms.JMSException;

/**
 * A message names no process, process model or event to be delivered to.
 */
public class ProcessRouteMissingException extends JMSException {
  private static final long serialVersionUID = 1L;

  /**
   * A JMSException, so it can be thrown wherever JMSException is declared.
   */
  public ProcessRouteMissingException() {
    super("The message has no destination process, process model or event");
  }
}
