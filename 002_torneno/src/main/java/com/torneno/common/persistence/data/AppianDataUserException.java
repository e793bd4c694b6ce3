package com.torneno.common.persistence.data;

/**
 * A failure to read the current user's details (id, groups, locale...) for a request to the data
 * server.
 */
public class AppianDataUserException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  /**
   * Private, so from() is the only way to create one. The message includes the cause's toString().
   */
  private AppianDataUserException(Throwable cause) {
    super("Could not get the user details for the data server request: " + cause, cause);
  }

  /**
   * Wraps the exception, unless it already is one of these.
   */
  public static AppianDataUserException from(Exception e) {
    // Passing one of these back in returns it unchanged instead of wrapping it twice.
    return e instanceof AppianDataUserException ? (AppianDataUserException) e : new AppianDataUserException(e);
  }
}
