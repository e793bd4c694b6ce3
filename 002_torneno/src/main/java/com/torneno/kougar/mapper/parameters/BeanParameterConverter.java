/*
 * Turns a Java bean into the engine's dictionary form by reading its properties through the
 * standard bean introspector. Each property value goes either through the converter named on its
 * getter or back through the conversion map by its runtime class, so nested beans, maps and arrays
 * convert recursively. ParameterConversionMap keeps one shared instance and falls back to it for
 * values that match none of its other default cases.
 */
package com.torneno.kougar.mapper.parameters;

import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.Transient;
import com.torneno.kougar.mapper.exceptions.ConversionException;
import com.torneno.kougar.mapper.exceptions.ParameterException;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a bean as an engine dictionary: one name/value array for each readable property, in
 * property name order. Getters marked {@link Transient} are left out; a getter marked
 * {@link ConvertWith} is converted with that converter.
 */
public class BeanParameterConverter implements ParameterConverter {

  @Override
  @SuppressWarnings({"rawtypes", "unchecked"})
  public Object convert(Class c, Object o, ConversionMap m) throws ParameterException {
    if (o == null) {
      return null;
    }
    try {
      List properties = new ArrayList();
      // Stopping introspection at Object.class leaves out getClass, so the class object is never
      // sent as a property.
      for (PropertyDescriptor pd : Introspector.getBeanInfo(o.getClass(), Object.class).getPropertyDescriptors()) {
        Method getter = pd.getReadMethod();
        if (getter == null || getter.isAnnotationPresent(Transient.class)) {
          continue;
        }
        Object value = getter.invoke(o);
        ConvertWith convertWith = getter.getAnnotation(ConvertWith.class);
        Object converted;
        if (convertWith != null) {
          // When the annotation names an array class, its component class is the converter that
          // gets instantiated, and it receives the whole value.
          Class<?> converterClass = convertWith.value().isArray() ? convertWith.value().getComponentType() : convertWith.value();
          converted = ((ParameterConverter) converterClass.getDeclaredConstructor().newInstance()).convert(getter.getReturnType(), value, m);
        } else {
          // The runtime class selects the most specific converter; the declared return type is
          // used only for a null value, which has no class.
          Class type = value == null ? getter.getReturnType() : value.getClass();
          converted = m.convert(type, value);
        }
        properties.add(new Object[] {pd.getName(), converted});
      }
      return properties;
    } catch (ConversionException e) {
      // Failures from nested values propagate unchanged; only reflection and introspection errors
      // are wrapped, with this bean as the failing value.
      throw e;
    } catch (Exception e) {
      throw new ParameterException(c, o, m, e);
    }
  }

  /**
   * @return the name/value array of the dictionary entry with the given name, or null
   */
  @SuppressWarnings("rawtypes")
  protected static Object[] findProperty(List dictionary, String name) {
    for (Object entry : dictionary) {
      Object[] pair = (Object[]) entry;
      if (name.equals(pair[0])) {
        return pair;
      }
    }
    return null;
  }

  @Override
  @SuppressWarnings("rawtypes")
  public Class getConversionClass() {
    return Object.class;
  }

  @Override
  @SuppressWarnings("rawtypes")
  public Class getDestinationClass() {
    return List.class;
  }
}
