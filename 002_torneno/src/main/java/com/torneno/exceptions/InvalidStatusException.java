/*
 * Exposes the parent exception type under this package, passing the Environment argument unchanged
 * to the parent constructor.
 */
package com.torneno.exceptions;

/**
 * Same-package alias of {@link com.torneno.suiteapi.common.exceptions.InvalidStatusException}.
 */
public class InvalidStatusException extends com.torneno.suiteapi.common.exceptions.InvalidStatusException
{
  public InvalidStatusException(Environment env)
  {
    super(env);
  }
}
