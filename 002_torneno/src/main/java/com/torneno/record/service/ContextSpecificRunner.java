package com.torneno.record.service;

/**
 * Runs record work in the security context it needs. Nothing in the code calls it yet, so it
 * declares no operations.
 */
public interface ContextSpecificRunner {
}
