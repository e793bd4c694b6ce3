/*
 * Chooses and applies the conversion for each Java value sent to the engine. convert picks a class
 * (the declared one, or the value's own class when none or Object is declared), and
 * lookupConverter searches the registered converters by walking the superclasses and their
 * directly declared interfaces. Failing that, it builds a default converter that calls
 * convertDefault. Arrays and collections recurse element by element, while maps and beans go to
 * the shared dictionary converters, which call back into convert for nested values.
 */
package com.torneno.kougar.mapper.parameters;

import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.exceptions.ConversionException;
import com.torneno.kougar.mapper.exceptions.ParameterException;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Converts Java values to the engine values sent as parameters.
 *
 * A converter registered for a class, or for its nearest superclass or interface, converts its
 * values. Other values get the default conversions: numbers and strings as they are, booleans as
 * 1 or 0, dates as milliseconds, enums by name, arrays and collections element by element, maps
 * and beans as dictionaries.
 */
public class ParameterConversionMap extends ConversionMap {

  private static final BeanParameterConverter BEAN_CONVERTER = new BeanParameterConverter();
  private static final MapParameterConverter MAP_CONVERTER = new MapParameterConverter();

  /**
   * Keyed by each converter's conversion class; registering a second converter for the same class
   * replaces the first.
   */
  private final Map<Class<?>, ParameterConverter> converters = new ConcurrentHashMap<>();

  public void addConverter(ParameterConverter converter) {
    converters.put(converter.getConversionClass(), converter);
  }

  /**
   * This map keeps no converters of its own by type id: callers fall back to the type converter
   * resolver.
   *
   * @return null
   */
  public TypeParameterConversion getParameterTypeConverter(Long typeId) {
    return null;
  }

  /**
   * @return the converter that this map uses for values of the class
   */
  @SuppressWarnings("rawtypes")
  public ParameterConverter lookupConverter(final Class c) {
    // At each class level the class itself is checked before its directly declared interfaces;
    // interfaces extended by those interfaces are not searched. For ArrayList the order is
    // ArrayList, List, RandomAccess, Cloneable, Serializable, then AbstractList, and so on up the
    // chain.
    for (Class k = c; k != null; k = k.getSuperclass()) {
      ParameterConverter converter = converters.get(k);
      if (converter != null) {
        return converter;
      }
      for (Class i : k.getInterfaces()) {
        converter = converters.get(i);
        if (converter != null) {
          return converter;
        }
      }
    }
    // The destination class is computed once, when the default converter is built, not for each
    // value.
    final Class destination = getDefaultDestinationClass(c);
    return new ParameterConverter() {
      @Override
      public Object convert(Class c2, Object o, ConversionMap m) throws ParameterException {
        return convertDefault(c2, o);
      }

      @Override
      public Class getDestinationClass() {
        return destination;
      }

      @Override
      public Class getConversionClass() {
        return c;
      }
    };
  }

  @SuppressWarnings("rawtypes")
  private Class getDefaultDestinationClass(Class c) {
    Class b = box(c);
    if (c.isArray()) {
      // An array's destination is an array of its component's destination, found recursively:
      // boolean[] gives Integer[], because a boolean goes out as an Integer.
      return Array.newInstance(lookupConverter(c.getComponentType()).getDestinationClass(), 0).getClass();
    } else if (b == Boolean.class) {
      return Integer.class;
    } else if (Date.class.isAssignableFrom(b)) {
      return Long.class;
    } else if (b.isEnum() || b == Character.class) {
      return String.class;
    } else if (isSimple(b)) {
      return b;
    } else if (Collection.class.isAssignableFrom(b)) {
      return Object[].class;
    } else if (b == Object.class) {
      return Object.class;
    }
    return java.util.List.class;
  }

  @Override
  @SuppressWarnings("rawtypes")
  public Object convert(Class c, Object o) throws ParameterException {
    // When the declared class is null or Object, the value's runtime class is used instead, so a
    // value passed as Object still finds the converter for its real class.
    Class k = c == null || c == Object.class ? (o == null ? Object.class : o.getClass()) : c;
    return lookupConverter(k).convert(k, o, this);
  }

  @SuppressWarnings("rawtypes")
  Object convertDefault(Class c, Object o) throws ParameterException {
    if (o == null) {
      return null;
    }
    try {
      if (o instanceof Boolean) {
        return ((Boolean) o).booleanValue() ? 1 : 0;
      } else if (o instanceof Date) {
        return ((Date) o).getTime();
      } else if (o instanceof Enum) {
        return ((Enum) o).name();
      } else if (o instanceof Character) {
        return o.toString();
      } else if (isSimple(o.getClass())) {
        return o;
      } else if (o.getClass().isArray() || o instanceof Collection) {
        Object source = o instanceof Collection ? ((Collection) o).toArray() : o;
        // Elements of a collection, or of an array passed under a class that is not an array, are
        // converted one by one by their own runtime class.
        Class component = c.isArray() ? c.getComponentType() : Object.class;
        ParameterConverter converter = lookupConverter(component);
        Class destination = converter.getDestinationClass();
        int n = Array.getLength(source);
        // Object[] is used when the element destination is primitive, when the elements are
        // untyped, or when they are primitive arrays; otherwise the target has the element
        // destination type, so Date[] gives Long[].
        Object target = Array.newInstance(destination.isPrimitive() || component == Object.class
            || (component.isArray() && component.getComponentType().isPrimitive()) ? Object.class : destination, n);
        // When the component is a primitive class that isSimple accepts, the original array is
        // returned as it is and the target built above is dropped.
        if (component.isPrimitive() && isSimple(component)) {
          return o;
        }
        for (int i = 0; i < n; i++) {
          Object item = Array.get(source, i);
          Array.set(target, i, component == Object.class ? convert(item == null ? Object.class : item.getClass(), item)
              : converter.convert(component, item, this));
        }
        return target;
      } else if (o instanceof Map) {
        return MAP_CONVERTER.convert(c, o, this);
      }
      return BEAN_CONVERTER.convert(c, o, this);
    } catch (ConversionException e) {
      // Failures from nested conversions pass through unchanged; any other exception is wrapped
      // with this value and class.
      throw e;
    } catch (Exception e) {
      throw new ParameterException(c, o, this, e);
    }
  }
}
