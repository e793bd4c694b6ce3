/*
 * An attended request that pairs the task's details with its execution metadata. Both are plain
 * bean properties, set through the constructor or the setters, and either may be null.
 */
package com.torneno.process.engine;

import com.torneno.suiteapi.process.TaskDetails;
import com.torneno.suiteapi.process.framework.ActivityExecutionMetadata;

/**
 * A task to be completed by a person: the task and what its form shows and collects.
 */
public class TaskRequest extends AttendedRequest {
  private static final long serialVersionUID = 1L;

  private TaskDetails details;
  private ActivityExecutionMetadata metadata;

  /**
   * Leaves details and metadata null until the setters fill them.
   */
  public TaskRequest() {
  }

  public TaskRequest(TaskDetails details, ActivityExecutionMetadata metadata) {
    this.details = details;
    this.metadata = metadata;
  }

  public TaskDetails getDetails() {
    return details;
  }

  public void setDetails(TaskDetails details) {
    this.details = details;
  }

  public ActivityExecutionMetadata getMetadata() {
    return metadata;
  }

  public void setMetadata(ActivityExecutionMetadata metadata) {
    this.metadata = metadata;
  }

  @Override
  public String toString() {
    // Prints only the task id. When details is unset it prints null instead of throwing.
    return "TaskRequest [" + (details == null ? null : details.getId()) + "]";
  }
}
