/*
 * Return converter that rebuilds a Value from a two-element tuple, either Object[] or int[],
 * holding the raw value at index 0 and the integer type id at index 1. The id is resolved through
 * Type.getType and the value is passed to that Type's valueOf. If valueOf throws, the type caches
 * are cleared and the lookup and conversion run once more. Any exception, including one for a
 * tuple of the wrong length, leaves convert as a ReturnException wrapping the cause.
 */
package com.torneno.common.converters;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.AbstractReturnConverter;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;

import org.apache.log4j.Logger;

public class ValueReturnConverter extends AbstractReturnConverter {
  private static final Logger LOG = Logger.getLogger(ValueReturnConverter.class);
  /**
   * Tuples must have exactly this length; a three-element array, for example, throws
   * ConversionException, which convertTupleToValue wraps.
   */
  private static final int EXPECTED_TUPLE_LENGTH = 2;
  private static final int VALUE_INDEX = 0;
  private static final int TYPE_INDEX = 1;

  @Override
  public Class getConversionClass() {
    return Value.class;
  }

  /**
   * Clearing the caches before getType makes the lookup load the type again. A second failure is
   * not caught here and propagates up to convertTupleToValue.
   */
  private static Value convertStaleType(Integer typeId, Object value) {
    // Look-up again to force-load/refresh the Type
    Type.clearTypeCaches();
    Type typeRefreshed = Type.getType(typeId);
    return typeRefreshed.valueOf(value);
  }

  private static Value convertArray(Object instanceType, Object value) throws ReturnException {
    // A null type id yields a null Value rather than an error.
    if (instanceType == null) return null;

    // The id must be an Integer. For int[] input it is autoboxed, and for Object[] input any other
    // class throws ClassCastException outside the try, which convertTupleToValue then wraps.
    Integer typeId = ((Integer) instanceType);
    Type type = Type.getType(typeId);

    try {
      // The cached type may be stale; if conversion fails, the type is refreshed and the
      // conversion retried
      return (type.valueOf(value));
    } catch (Exception e) {
      if (LOG.isDebugEnabled()) LOG.debug("Could not convert return Value of type " + type
          + ", will reset cache for type and try again", e);
      return convertStaleType(typeId, value);
    }

  }

  private static class ConversionException extends RuntimeException {

  }

  private static Value convertObjectArray(Object[] source) throws ReturnException {
    if (source.length != EXPECTED_TUPLE_LENGTH) throw new ConversionException();
    else return convertArray(source[TYPE_INDEX], source[VALUE_INDEX]);
  }

  /**
   * Both slots are ints, so valueOf receives an autoboxed Integer as the raw value.
   */
  private static Value convertIntArray(int[] source) throws ReturnException {
    if (source.length != EXPECTED_TUPLE_LENGTH) throw new ConversionException();
    else return convertArray(source[TYPE_INDEX], source[VALUE_INDEX]);
  }

  @Override
  public Value convert(Class c, Object o, ConversionMap cm) throws ReturnException {
    return convertTupleToValue(c, o, cm);
  }

  private static Value convertTupleToValue(Class c, Object o, ConversionMap cm) throws ReturnException {
    if (o == null) return null;
    // The catch also wraps the ReturnException thrown for an unsupported input class, so every
    // exception reaches the caller as a ReturnException with a cause.
    try {
      if (o instanceof Object[]) return convertObjectArray((Object[]) o);
      else if (o instanceof int[]) return convertIntArray((int[]) o);
      else throw new ReturnException(c, o, (ReturnConversionMap) cm);
    }
    catch (Exception e) {
      throw new ReturnException(c, o, (ReturnConversionMap) cm, e);
    }
  }

  /**
   * Static entry point with no target class or map; both reach the ReturnException constructor as
   * null when conversion fails.
   */
  public static Value convertTupleToValue(Object o) {
    return (convertTupleToValue(null, o, null));
  }
}
