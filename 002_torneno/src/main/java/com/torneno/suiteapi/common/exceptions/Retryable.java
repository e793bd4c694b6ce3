package com.torneno.suiteapi.common.exceptions;

/**
 * Marks an exception after which the failed operation may be tried again.
 */
public interface Retryable {
}
