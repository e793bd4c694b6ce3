/*
 * Adds a task's notes, attachments, escalation instances, schedule instance and an integer form
 * type to the task summary fields. Each setter stores the given reference as is and each getter
 * returns it, with no copying.
 */
package com.torneno.suiteapi.process;

public class TaskDetails extends TaskSummary {
  private Note[] _notes;
  private Attachment[] _attachments;
  private EscalationInstance[] _escalationInstances;
  private ScheduleInstance _scheduleInstance;
  /**
   * Stays 0 unless set; the task URL service in this package never treats a task with form type 3
   * as legacy when it picks a link.
   */
  private int _formType = 0;

  public TaskDetails() {}
  
  public Note[] getNotes () {
    return _notes;
  }
  public void setNotes (Note[] notes_) {
    this._notes = notes_;
  }
  
  public Attachment[] getAttachments () {
    return _attachments;
  }
  public void setAttachments (Attachment[] attachments_) {
    this._attachments = attachments_;
  }
  
  public EscalationInstance[] getEscalationInstances () {
    return _escalationInstances;
  }
  public void setEscalationInstances (EscalationInstance[] instances_) {
    this._escalationInstances = instances_;
  }
  
  public ScheduleInstance getScheduleInstance () {
    return _scheduleInstance;
  }
  public void setScheduleInstance (ScheduleInstance instance_) {
    this._scheduleInstance = instance_;
  }

  public int getFormType() {
    return _formType;
  }

  public void setFormType(int formType) {
    this._formType = formType;
  }
} //end of TaskDetails
