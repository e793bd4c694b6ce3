package com.torneno.exceptions;

import com.torneno.suiteapi.common.exceptions.ErrorCode;

import java.util.Locale;

/**
 * The username and target are set only by the error-code constructors; the deprecated ones leave
 * them null.
 */
public class InsufficientPrivilegesException extends AppianException {

  private static final long serialVersionUID = 1;

  private final String username;
  private final Object targetObjectIdentifier;

  /**
   * @deprecated construct instance with username, target object identifier, error code, and optional error code parameters instead.
   */
  @Deprecated
  public InsufficientPrivilegesException() {
    // Resolves to the (String, Throwable) constructor, giving a null message and no cause.
    this(null, null);
  }

  /**
   * @deprecated construct instance with username, target object identifier, error code, and optional error code parameters instead.
   */
  @Deprecated
  public InsufficientPrivilegesException(String message) {
    this(message, (Throwable) null);
  }

  /**
   * @deprecated use the constructor that takes a username, target object identifier, and error data instead.
   */
  @Deprecated
  public InsufficientPrivilegesException(Throwable t) {
    // The message is an empty string rather than the cause's text, unlike the base (Throwable)
    // constructor.
    this("", t);
  }

  /**
   * @deprecated construct instance with username, target object identifier, error code, and optional error code parameters instead.
   */
  @Deprecated
  public InsufficientPrivilegesException(String message, Throwable t) {
    super(message, t);
    this.username = null;
    this.targetObjectIdentifier = null;
  }

  public InsufficientPrivilegesException(String username, Object targetObjectIdentifier, ErrorCode errorCode, Object... errorCodeArgs) {
    this(username, targetObjectIdentifier, null, errorCode, errorCodeArgs);
  }

  public InsufficientPrivilegesException(String username, Object targetObjectIdentifier, Throwable cause, ErrorCode errorCode, Object... errorCodeArgs) {
    super(errorCode, cause, errorCodeArgs);
    this.username = username;
    this.targetObjectIdentifier = targetObjectIdentifier;
  }

  public String getUsername() {
    return this.username;
  }

  public Object getTargetIdentifier() {
    return this.targetObjectIdentifier;
  }

  @Override
  public String toString() {
    // Always uses Locale.US for the message, whatever the caller's locale; e.g.
    // "InsufficientPrivilegesException[bob=>42]: ...".
    return this.getClass().getSimpleName() + "[" + this.username + "=>" + this.targetObjectIdentifier + "]: " + this.getLocalizedMessageWithErrorCode(Locale.US);
  }
}
