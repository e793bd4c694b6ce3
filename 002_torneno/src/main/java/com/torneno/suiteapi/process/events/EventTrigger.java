/*
 * Abstract base for trigger events that holds the output names and rules inherited by every
 * trigger subclass, and builds a new concrete trigger from a type code.
 */
package com.torneno.suiteapi.process.events;

import com.torneno.process.events.ErrorEventTrigger;

public abstract class EventTrigger extends Event {
  private String[] _outputs;
  private Rule[] _rules;
  
  /**
   * Only codes 0, 2, 3 and 4 are accepted, and null or any other code throws.
   * EventTriggerReturnConverter builds an instance here only to read its class.
   */
  public static final EventTrigger createEventTrigger(Long type) {
    if (type == null) {
      throw new NullPointerException("Null type is not valid");
    }
    if (MESSAGE_EVENT_TRIGGER.equals(type)) {
      return new MessageEventTrigger();
    } else if (TIMER_EVENT_TRIGGER.equals(type)) {
      return new TimerEventTrigger();
    } else if (RULE_EVENT_TRIGGER.equals(type)) {
      return new RuleEventTrigger();
    } else if (ERROR_EVENT_TRIGGER.equals(type)) {
      return new ErrorEventTrigger();
    } else {
      throw new IllegalArgumentException("Type " + type + " is not valid");
    }
  }

  public String[] getOutputs() {
    return _outputs;
  }

  public void setOutputs(String[] outputs) {
    this._outputs = outputs;
  }

  public Rule[] getRules() {
    return _rules;
  }

  public void setRules(Rule[] rules) {
    this._rules = rules;
  }
}
