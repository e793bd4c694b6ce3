package com.torneno.asi.components.common;

/**
 * A web component (a grid, a browser) could not get the data it shows.
 */
public class WebComponentException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * A checked exception, so every caller of a data source has to handle a failed load.
   */
  public WebComponentException(String message) {
    super(message);
  }

  public WebComponentException(String message, Throwable cause) {
    super(message, cause);
  }
}
