/*
 * Carries the old and new user names plus the sequence kept by UserRequest. execute confirms the
 * new name only, through confirmUser. That method looks the user up as administrator and returns a
 * success response whose message is that name; if the lookup throws InvalidUserException, no
 * response is made.
 */
package com.torneno.process.engine;

import com.torneno.suiteapi.common.exceptions.InvalidUserException;

/**
 * A user has been renamed: the server confirms the user under the new name before the engine goes
 * on with it.
 */
public class RenameUserRequest extends UserRequest {
  private static final long serialVersionUID = 1L;

  private String oldUsername;
  private String newUsername;

  /**
   * Leaves both names null and the sequence 0 until the setters fill them.
   */
  public RenameUserRequest() {
  }

  public RenameUserRequest(String oldUsername, String newUsername, int sequence) {
    super(sequence);
    this.oldUsername = oldUsername;
    this.newUsername = newUsername;
  }

  public String getOldUsername() {
    return oldUsername;
  }

  public void setOldUsername(String oldUsername) {
    this.oldUsername = oldUsername;
  }

  public String getNewUsername() {
    return newUsername;
  }

  public void setNewUsername(String newUsername) {
    this.newUsername = newUsername;
  }

  @Override
  public ContinuationResponse execute() throws InvalidUserException {
    // The old name is never looked up. Example: renaming u1 to u2 checks only u2 and answers
    // success with message u2.
    return confirmUser(newUsername);
  }

  @Override
  public String toString() {
    return "RenameUserRequest [" + oldUsername + " -> " + newUsername + ", " + getSequence() + "]";
  }
}
