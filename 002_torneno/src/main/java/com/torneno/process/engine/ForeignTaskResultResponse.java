package com.torneno.process.engine;

import com.torneno.suiteapi.process.ActivityClassParameter;

import java.io.Serializable;

/**
 * The result of a task completed outside the engine: the task's request and the values its
 * parameters were given.
 */
public class ForeignTaskResultResponse implements Serializable {
  private static final long serialVersionUID = 1L;

  private TaskRequest request;
  private ActivityClassParameter[] parameters;

  /**
   * The request and parameters stay null until the setters fill them.
   */
  public ForeignTaskResultResponse() {
  }

  public ForeignTaskResultResponse(TaskRequest request, ActivityClassParameter[] parameters) {
    this.request = request;
    // Both are kept as given; the array is shared with the caller, not copied.
    this.parameters = parameters;
  }

  public TaskRequest getRequest() {
    return request;
  }

  public void setRequest(TaskRequest request) {
    this.request = request;
  }

  public ActivityClassParameter[] getParameters() {
    // The held array itself is returned, so changing it changes this response.
    return parameters;
  }

  public void setParameters(ActivityClassParameter[] parameters) {
    this.parameters = parameters;
  }
}
