package com.torneno.process.workpoller;

import com.appian.komodo.config.EngineId;
import com.torneno.process.engine.ContinuationResponse;
import com.torneno.process.engine.UnattendedRequest;

import java.io.Serializable;

/**
 * An item of an engine's work queue: the request the server is to carry out, and once carried out
 * the response that goes back with it.
 */
public class WorkItem implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * The id is a Long rather than a long, so it is null after the no-argument constructor.
   */
  private Long workId;
  private String token;
  private UnattendedRequest request;
  /**
   * The response stays null until the request has been carried out, and it is set before the item
   * goes back through completeAndAcceptWork.
   */
  private ContinuationResponse response;
  /**
   * Being transient, the engine does not survive serialization. WorkPoller tags each item it
   * accepts after the item arrives.
   */
  private transient EngineId engineId;

  public WorkItem() {
  }

  public WorkItem(Long workId, String token, UnattendedRequest request) {
    this.workId = workId;
    this.token = token;
    this.request = request;
  }

  /**
   * @return the item's number in its engine's work queue
   */
  public Long getWorkId() {
    return workId;
  }

  public void setWorkId(Long workId) {
    this.workId = workId;
  }

  /**
   * @return the token the item was accepted with; completing or cancelling the item takes it
   */
  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public UnattendedRequest getRequest() {
    return request;
  }

  public void setRequest(UnattendedRequest request) {
    this.request = request;
  }

  public ContinuationResponse getResponse() {
    return response;
  }

  public void setResponse(ContinuationResponse response) {
    this.response = response;
  }

  /**
   * @return the engine whose work queue the item comes from
   */
  public EngineId getEngineId() {
    return engineId;
  }

  public void setEngineId(EngineId engineId) {
    this.engineId = engineId;
  }

  @Override
  public String toString() {
    // The token and the response are left out of the text.
    return "WorkItem [" + workId + " " + engineId + " " + request + "]";
  }
}
