package com.torneno.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bean property descriptors of classes, looked up once per class.
 */
public final class PropertyDescriptorStore {

  private static final Map<Class<?>, Map<String, AppianPropertyDescriptor>> DESCRIPTORS = new ConcurrentHashMap<>();

  private PropertyDescriptorStore() {
  }

  private static Map<String, AppianPropertyDescriptor> getDescriptorMap(Class<?> beanClass) throws IntrospectionException {
    // A null class throws NullPointerException from the map. Two threads may both introspect one
    // class; the later put wins with an equal map.
    Map<String, AppianPropertyDescriptor> descriptors = DESCRIPTORS.get(beanClass);
    if (descriptors == null) {
      BeanInfo beanInfo = Introspector.getBeanInfo(beanClass);
      // LinkedHashMap keeps the order in which the Introspector lists the properties, and
      // getPropertyDescriptors returns them in that order.
      Map<String, AppianPropertyDescriptor> map = new LinkedHashMap<>();
      for (PropertyDescriptor pd : beanInfo.getPropertyDescriptors()) {
        // Object's getClass is no property of the bean
        if (!"class".equals(pd.getName())) {
          map.put(pd.getName(), new AppianPropertyDescriptor(pd));
        }
      }
      // The map is read-only because the same map is handed to every caller.
      descriptors = Collections.unmodifiableMap(map);
      DESCRIPTORS.put(beanClass, descriptors);
    }
    return descriptors;
  }

  public static AppianPropertyDescriptor[] getPropertyDescriptors(Class<?> beanClass) throws IntrospectionException {
    // A new array is made per call, but the descriptors in it are the shared cached ones.
    return getDescriptorMap(beanClass).values().toArray(new AppianPropertyDescriptor[0]);
  }

  /**
   * The descriptor of the named property, or null if the class has no such property.
   */
  public static AppianPropertyDescriptor getPropertyDescriptor(Class<?> beanClass, String propertyName)
      throws IntrospectionException {
    return getDescriptorMap(beanClass).get(propertyName);
  }
}
