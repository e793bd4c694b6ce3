package com.torneno.util;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

/**
 * A bean property descriptor that keeps its read and write methods and its type in plain fields
 * (PropertyDescriptor itself holds them through soft references and looks them up again).
 */
public class AppianPropertyDescriptor extends PropertyDescriptor {

  private final Method cachedReadMethod;
  private final Method cachedWriteMethod;
  private final Class<?> cachedPropertyType;

  public AppianPropertyDescriptor(PropertyDescriptor pd) throws IntrospectionException {
    // Throws IntrospectionException when the read and write methods do not agree on a type.
    super(pd.getName(), pd.getReadMethod(), pd.getWriteMethod());
    // Strong references, so these stay non-null for as long as the descriptor lives.
    this.cachedReadMethod = pd.getReadMethod();
    this.cachedWriteMethod = pd.getWriteMethod();
    this.cachedPropertyType = pd.getPropertyType();
  }

  public Method getCachedReadMethod() {
    return cachedReadMethod;
  }

  public Method getCachedWriteMethod() {
    return cachedWriteMethod;
  }

  public Class<?> getCachedPropertyType() {
    return cachedPropertyType;
  }
}
