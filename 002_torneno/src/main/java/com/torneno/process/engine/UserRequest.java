package com.torneno.process.engine;

import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;

/**
 * A request of the groups engine's work queue about a user, numbered in the order the engine took
 * the changes of its users.
 */
abstract class UserRequest extends UnattendedRequest {
  private static final long serialVersionUID = 1L;

  private int sequence;

  protected UserRequest() {
  }

  protected UserRequest(int sequence) {
    this.sequence = sequence;
  }

  public int getSequence() {
    return sequence;
  }

  public void setSequence(int sequence) {
    this.sequence = sequence;
  }

  /**
   * @return whether this request comes after the given sequence number
   */
  public boolean exceedsSequence(int otherSequence) {
    // The comparison is strict, so an equal sequence does not exceed: 5 exceeds 4 but not 5.
    return sequence > otherSequence;
  }

  /**
   * Confirms that the personalization engine knows the user, so that the engine can go on with the
   * user's groups.
   */
  protected ContinuationResponse confirmUser(String username) throws InvalidUserException {
    // The returned user is discarded, and the call matters only for the InvalidUserException it
    // throws on a missing user. It runs with the administrator context, not the caller's.
    ServiceLocator.getUserProfileService(ServiceContextFactory.getAdministratorServiceContext()).getUser(username);
    // The username goes in as the message, so it shows in the response's toString.
    return new ContinuationResponse(true, username);
  }
}
