package com.torneno.asl3.servicefw.connect;

/**
 * The identity (user name) on whose behalf services are called.
 */
public interface ASLIdentity {
  /**
   * The user name itself, as a plain string.
   */
  String getIdentity();
}
