package com.torneno.services.exceptions;

/**
 * No service of the requested name or interface is configured.
 */
public class UnsupportedServiceException extends ServiceException {

  /**
   * Kept at 1 while the serialized form stays the same.
   */
  private static final long serialVersionUID = 1L;

  public UnsupportedServiceException(String msg) {
    super(msg);
  }
}
