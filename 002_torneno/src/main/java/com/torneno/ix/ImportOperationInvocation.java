package com.torneno.ix;

/**
 * How an import was started: by the user as an operation of its own, or inside another operation.
 */
public enum ImportOperationInvocation {
  TOP_LEVEL,
  NESTED
}
