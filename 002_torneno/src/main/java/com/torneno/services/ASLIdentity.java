package com.torneno.services;

/**
 * The identity on whose behalf services are called.
 */
public interface ASLIdentity extends com.torneno.asl3.servicefw.connect.ASLIdentity {
}
