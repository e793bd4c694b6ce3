package com.torneno.process.engine;

import com.torneno.suiteapi.common.exceptions.InvalidUserException;

/**
 * A user has been created: the server confirms the new user before the engine goes on with it.
 */
public class CreateUserRequest extends UserRequest {
  private static final long serialVersionUID = 1L;

  private String username;

  /**
   * This leaves username null and the sequence 0, so execute would look up a null name.
   */
  public CreateUserRequest() {
  }

  public CreateUserRequest(String username, int sequence) {
    super(sequence);
    this.username = username;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  @Override
  public ContinuationResponse execute() throws InvalidUserException {
    // This only checks that the user exists. A missing user throws InvalidUserException, so a
    // response comes back only on success.
    return confirmUser(username);
  }

  @Override
  public String toString() {
    return "CreateUserRequest [" + username + ", " + getSequence() + "]";
  }
}
