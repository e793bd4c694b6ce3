/*
 * Trigger for type code 2 that adds a schedule and a recurrence to the inherited outputs and
 * rules. Both start null and are stored without checks.
 */
package com.torneno.suiteapi.process.events;

import com.torneno.suiteapi.process.Recurrence;
import com.torneno.suiteapi.process.Schedule;

public class TimerEventTrigger extends EventTrigger {
  private Schedule _schedule;
  private Recurrence _recurrence;
  
  public Recurrence getRecurrence() {
    return _recurrence;
  }
  
  public void setRecurrence(Recurrence recurrence) {
    _recurrence = recurrence;
  }
  
  public Schedule getSchedule() {
    return _schedule;
  }
  
  public void setSchedule(Schedule schedule) {
    _schedule = schedule;
  }
}
