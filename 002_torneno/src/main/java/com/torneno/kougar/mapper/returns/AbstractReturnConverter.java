package com.torneno.kougar.mapper.returns;

import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.exceptions.ReturnException;

import java.util.List;

/**
 * Dispatches an engine value to the form the converter takes: a null to {@link FromNull}, a
 * dictionary to {@link FromDictionary}, a string to {@link FromSymbol}.
 */
public abstract class AbstractReturnConverter implements ReturnConverter {

  @Override
  @SuppressWarnings("rawtypes")
  public Object convert(Class c, Object o, ConversionMap m) throws ReturnException {
    ReturnConversionMap rm = (ReturnConversionMap) m;
    // A null engine value becomes null unless the converter also implements FromNull.
    if (o == null) {
      if (this instanceof FromNull) {
        return ((FromNull) this).convert(c, rm);
      }
      return null;
    }
    // A list reaches FromDictionary only. Without that interface, the list falls through to the
    // instance check below.
    if (o instanceof List && this instanceof FromDictionary) {
      return ((FromDictionary) this).convert(c, (List) o, rm);
    }
    if (this instanceof FromSymbol) {
      if (o instanceof String) {
        return ((FromSymbol) this).convert(c, (String) o, rm);
      }
      if (o instanceof byte[]) {
        // Byte strings are first decoded to a string through the map, which uses UTF-8 by default,
        // and are then handled as a string.
        return ((FromSymbol) this).convert(c, (String) rm.convert(String.class, o), rm);
      }
    }
    // A value already of the asked class passes through unchanged. Anything else is refused.
    if (c.isInstance(o)) {
      return o;
    }
    throw new ReturnException(c, o, rm);
  }

  /**
   * @return the class that the engine names by its Java class name
   */
  @SuppressWarnings("rawtypes")
  protected static Class getClassFromString(String className) throws ClassNotFoundException {
    // Loads and initializes the class with this class's loader, so classes visible only to another
    // loader are not found.
    return Class.forName(className, true, AbstractReturnConverter.class.getClassLoader());
  }

  /**
   * @return the name/value array of the dictionary entry with the given name, or null
   */
  @SuppressWarnings("rawtypes")
  protected static Object[] findProperty(List dictionary, String name) {
    // A null dictionary gives null. name must not be null.
    if (dictionary == null) {
      return null;
    }
    for (Object entry : dictionary) {
      Object[] pair = (Object[]) entry;
      if (name.equals(pair[0])) {
        return pair;
      }
    }
    return null;
  }

  /**
   * @return the value of the dictionary entry with the given name, or null
   */
  @SuppressWarnings("rawtypes")
  protected static Object findInList(List dictionary, String name) {
    Object[] pair = findProperty(dictionary, name);
    return pair == null ? null : pair[1];
  }
}
