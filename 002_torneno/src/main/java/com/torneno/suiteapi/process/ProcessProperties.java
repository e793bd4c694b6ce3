package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.Identity;

/**
 * Default process property settings for a process model version. This includes default priority
 * as well as default initiators.
 *
 */
public class ProcessProperties extends Identity {

  private Priority _priority = null;
  private String _initiator = null;

  /**
   * Default constructor
   */
  public ProcessProperties() {
  }

  public Priority getPriority() {
    return _priority;
  }

  /**
   * @param priority_ The default priority for the
   * process model version.
   */
  public void setPriority(Priority priority_) {
    _priority = priority_;
  }

  public String getInitiator() {
    return _initiator;
  }

  /**
   * @param initiator_ The String name of the default initiator for a process
   * model version.
   */
  public void setInitiator(String initiator_) {
    _initiator = initiator_;
  }

  @Override
  public String toString() {
    // Null priority or initiator prints as "null"; the priority is shown through its own toString.
    return " id=" + getId() + " name=" + getName() + " priority=" + getPriority() + " initiator=" + getInitiator();
  }
}
