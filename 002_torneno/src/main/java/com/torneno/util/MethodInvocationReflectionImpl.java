package com.torneno.util;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInvocation;

/**
 * A call of a method on an object through reflection; proceeding makes the call, and an exception
 * the method throws comes out as itself.
 */
public class MethodInvocationReflectionImpl implements MethodInvocation {

  private final Object target;
  private final Method method;
  private final Object[] arguments;

  public MethodInvocationReflectionImpl(Object target, Method method, Object[] arguments) {
    this.target = target;
    this.method = method;
    // Null becomes an empty array, so getArguments never returns null and a method with no
    // arguments can still be invoked.
    this.arguments = arguments == null ? new Object[0] : arguments;
  }

  @Override
  public Method getMethod() {
    return method;
  }

  @Override
  public Object[] getArguments() {
    // This returns the array itself, so an interceptor that changes an element changes what
    // proceed passes.
    return arguments;
  }

  @Override
  public Object proceed() throws Throwable {
    try {
      return method.invoke(target, arguments);
    } catch (InvocationTargetException e) {
      // The exception is unwrapped so callers see the method's own exception.
      // IllegalAccessException and IllegalArgumentException from invoke itself pass through as
      // they are.
      throw e.getTargetException();
    }
  }

  @Override
  public Object getThis() {
    return target;
  }

  @Override
  public AccessibleObject getStaticPart() {
    return method;
  }
}
