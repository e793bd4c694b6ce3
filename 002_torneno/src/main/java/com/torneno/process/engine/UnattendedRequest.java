package com.torneno.process.engine;

import com.torneno.suiteapi.common.exceptions.InvalidUserException;

/**
 * A request that the application server carries out on its own, as a work item of an engine's work
 * queue; its response lets the engine continue.
 */
public abstract class UnattendedRequest extends ProcessActionRequest {
  /**
   * This class has no fields of its own; each subclass carries its own data and its own
   * serialVersionUID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Carries out the request.
   *
   * @return the response that the engine continues with
   * @throws InvalidUserException when the user the request is about does not exist
   */
  public abstract ContinuationResponse execute() throws InvalidUserException;
}
