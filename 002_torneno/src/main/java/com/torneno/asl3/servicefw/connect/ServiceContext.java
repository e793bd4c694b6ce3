package com.torneno.asl3.servicefw.connect;

/**
 * The context that services are called with: whose identity they run as.
 */
public interface ServiceContext {
  /**
   * The wrapper; the user name comes from ASLIdentity.getIdentity().
   */
  ASLIdentity getIdentity();
}
