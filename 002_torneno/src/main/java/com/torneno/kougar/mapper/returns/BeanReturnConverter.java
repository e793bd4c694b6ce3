/*
 * Builds a Java bean from an engine dictionary: it creates the bean with its no-argument
 * constructor and calls the setter named by each entry. The setter's type drives the conversion of
 * each value back through the ReturnConversionMap, so nested beans, arrays and enums convert
 * recursively. Two static caches are shared by all instances: the introspected properties of each
 * bean class, and the polymorphic property names registered per class.
 */
package com.torneno.kougar.mapper.returns;

import com.torneno.kougar.mapper.exceptions.ConversionException;
import com.torneno.kougar.mapper.exceptions.ReturnException;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Builds a bean from an engine dictionary: for each entry, the value is converted to the type of
 * the bean property of that name and set on it. Entries with no writable property are skipped.
 *
 * A polymorphic property (see {@link #addPolymorphicBeanProperty(Class, PropertyDescriptor[])})
 * holds a subclass of its declared type; its engine value is a two-element array of the class name
 * and the value.
 */
public class BeanReturnConverter extends AbstractReturnConverter implements FromDictionary, FromNull {
  private static final Logger LOG = Logger.getLogger(BeanReturnConverter.class);

  /**
   * Polymorphic property names by bean class; a registration also covers subclasses, since
   * isPolymorphic tests assignability.
   */
  private static final Map<Class<?>, Map<String, PropertyDescriptor>> POLYMORPHIC = new ConcurrentHashMap<>();
  private static final Map<Class<?>, Map<String, PropertyDescriptor>> PROPERTIES = new ConcurrentHashMap<>();

  public static void addPolymorphicBeanProperty(Class<?> beanClass, PropertyDescriptor[] properties) {
    Map<String, PropertyDescriptor> m = new ConcurrentHashMap<>();
    for (PropertyDescriptor pd : properties) {
      m.put(pd.getName(), pd);
    }
    // A second registration for the same class replaces the whole earlier set instead of merging
    // with it.
    POLYMORPHIC.put(beanClass, m);
  }

  static boolean isPolymorphic(Class<?> beanClass, String property) {
    // Every registration is scanned, so the cost of each check grows with the number of registered
    // classes.
    for (Map.Entry<Class<?>, Map<String, PropertyDescriptor>> e : POLYMORPHIC.entrySet()) {
      if (e.getKey().isAssignableFrom(beanClass) && e.getValue().containsKey(property)) {
        return true;
      }
    }
    return false;
  }

  static Map<String, PropertyDescriptor> getProperties(Class<?> beanClass) throws IntrospectionException {
    Map<String, PropertyDescriptor> m = PROPERTIES.get(beanClass);
    // Two threads may introspect the same class at once; the later put simply overwrites the entry
    // with a map of the same content.
    if (m == null) {
      m = new ConcurrentHashMap<>();
      BeanInfo info = Introspector.getBeanInfo(beanClass);
      for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
        m.put(pd.getName(), pd);
      }
      PROPERTIES.put(beanClass, m);
    }
    return m;
  }

  @Override
  @SuppressWarnings("rawtypes")
  public Class getConversionClass() {
    return Object.class;
  }

  @Override
  @SuppressWarnings("rawtypes")
  public Object convert(Class c, ReturnConversionMap m) throws ReturnException {
    // A null engine value gives a null bean, not an empty one.
    return null;
  }

  @Override
  @SuppressWarnings("rawtypes")
  public Object convert(Class c, List l, ReturnConversionMap m) throws ReturnException {
    if (l == null) {
      return null;
    }
    try {
      Object bean = c.getDeclaredConstructor().newInstance();
      Map<String, PropertyDescriptor> properties = getProperties(c);
      for (Object entry : l) {
        Object[] pair = (Object[]) entry;
        String name = String.valueOf(pair[0]);
        PropertyDescriptor pd = properties.get(name);
        Method setter = pd == null ? null : pd.getWriteMethod();
        // Entries with no property, or with a read-only one, are skipped, so extra names from the
        // engine never fail the conversion.
        if (setter == null) {
          if (LOG.isDebugEnabled()) {
            LOG.debug("property <" + name + "> was discarded while converting <dictionary> to <" + c + ">");
          }
          continue;
        }
        Class<?> type = setter.getParameterTypes()[0];
        Object value = pair[1];
        if (value != null && isPolymorphic(c, name)) {
          Object[] typed = (Object[]) value;
          // The class name may arrive as bytes, so it is converted to a String first and then
          // loaded with the bean's class loader; an unknown name raises ClassNotFoundException,
          // which is wrapped as a ReturnException below.
          type = Class.forName((String) m.convert(String.class, typed[0]), true, c.getClassLoader());
          value = typed[1];
        }
        Object converted = m.convert(type, value);
        // A null cannot be passed to a primitive setter, so the property keeps its constructor
        // default; an int property stays 0.
        if (converted == null && type.isPrimitive()) {
          continue;
        }
        setter.invoke(bean, converted);
      }
      return bean;
    } catch (ConversionException e) {
      // Failures from nested conversions pass through unchanged; reflection errors are wrapped
      // with the whole dictionary as the failing value.
      throw e;
    } catch (Exception e) {
      throw new ReturnException(c, l, m, e);
    }
  }
}
