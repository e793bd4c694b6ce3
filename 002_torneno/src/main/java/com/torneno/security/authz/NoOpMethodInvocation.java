package com.torneno.security.authz;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInvocation;

/**
 * An invocation that does nothing when it proceeds: runs an authorization interceptor for its
 * check alone.
 */
public class NoOpMethodInvocation implements MethodInvocation {

  /**
   * Shared between invocations, since an empty array has no elements a caller could change.
   */
  private static final Object[] NO_ARGUMENTS = new Object[0];

  @Override
  public Method getMethod() {
    return null;
  }

  @Override
  public Object[] getArguments() {
    return NO_ARGUMENTS;
  }

  @Override
  public Object proceed() {
    // Running an interceptor with this invocation yields null once the check passes.
    return null;
  }

  @Override
  public Object getThis() {
    return null;
  }

  @Override
  public AccessibleObject getStaticPart() {
    return null;
  }
}
