/*
 * Trigger for type code 4 with no fields beyond those it inherits.
 */
package com.torneno.suiteapi.process.events;

public class RuleEventTrigger extends EventTrigger  {
  
  public RuleEventTrigger() {
  
  }
}
