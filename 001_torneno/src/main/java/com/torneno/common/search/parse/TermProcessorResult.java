/*
 * Defines two constant outcomes, CONTINUE and ABORT, with no fields or methods.
 */
package com.torneno.common.search.parse;

public enum TermProcessorResult {
  CONTINUE, ABORT;
}
