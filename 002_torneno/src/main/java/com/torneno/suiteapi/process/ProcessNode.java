package com.torneno.suiteapi.process;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.BreadcrumbProperty;
import com.torneno.ix.refs.HasForeignKeys;

/**
 * A node of a process model, with its escalations and schedule.
 */

@BreadcrumbProperty("friendlyName")
public class ProcessNode extends AbstractProcessNode {
  private Escalation[] _escalations = null;
  private Schedule _schedule = null;

  /**
   * @return Value of escalations
   */
  @HasForeignKeys(breadcrumb = BreadcrumbText.pmEscalation)
  public Escalation[] getEscalations() {
    return _escalations;
  }

  /**
   * @return Value of schedule
   */
  public Schedule getSchedule() {
    return _schedule;
  }

  /**
   * @param escalations_ Set escalations
   */
  public void setEscalations(Escalation[] escalations_) {
    _escalations = escalations_;
  }

  /**
   * Hands the base class the same array as getEscalations, so changes made through either are seen
   * by both.
   */
  @Override
  protected AbstractEscalation[] getEscalationAbstraction() {
    return _escalations;
  }

  /**
   * Returns the same instance as getSchedule; null until setSchedule is called.
   */
  @Override
  protected AbstractSchedule getScheduleAbstraction() {
    return _schedule;
  }

  public void setSchedule(Schedule schedule_) {
    _schedule = schedule_;
  }
}
