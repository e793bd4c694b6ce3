package com.torneno.process.events;

import com.torneno.suiteapi.process.events.EventTrigger;

/**
 * The trigger of an error event: the node it sits on catches the errors of its activity.
 */
public class ErrorEventTrigger extends EventTrigger {

  /**
   * The trigger has no settings of its own, so the empty constructor is all it needs.
   */
  public ErrorEventTrigger() {
  }
}
