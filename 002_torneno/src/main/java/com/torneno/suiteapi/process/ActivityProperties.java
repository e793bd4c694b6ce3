package com.torneno.suiteapi.process;

import java.io.Serializable;

/**
 * Holds the task, process and model properties of one activity; each may be null.
 */
public class ActivityProperties implements Serializable {

  private TaskProperties _taskProperties = null;
  private ProcessProperties _processProperties = null;
  private ProcessModelProperties _processModelProperties = null;

  /**
   * @return Returns the _processModelProperties.
   */
  public ProcessModelProperties getProcessModelProperties() {
    return _processModelProperties;
  }
  /**
   * @param processModelProperties_ The _processModelProperties to set.
   */
  public void setProcessModelProperties(ProcessModelProperties processModelProperties_) {
    _processModelProperties = processModelProperties_;
  }
  /**
   * @return Returns the _processProperties.
   */
  public ProcessProperties getProcessProperties() {
    return _processProperties;
  }
  /**
   * @param processProperties_ The _processProperties to set.
   */
  public void setProcessProperties(ProcessProperties processProperties_) {
    _processProperties = processProperties_;
  }
  /**
   * @return Returns the _taskProperties.
   */
  public TaskProperties getTaskProperties() {
    return _taskProperties;
  }
  /**
   * @param taskProperties_ The _taskProperties to set.
   */
  public void setTaskProperties(TaskProperties taskProperties_) {
    _taskProperties = taskProperties_;
  }

  @Override
  public String toString() {
    // Properties that are unset are shown as "null".
    return (String.valueOf(_taskProperties) + "\n" + String.valueOf(_processProperties) + "\n" + String.valueOf(_processModelProperties));
  }
}
