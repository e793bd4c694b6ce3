/*
 * Turns engine values returned by calls into the Java class the caller asks for. convert first
 * tries a converter registered for exactly that class, then the narrowing converters, newest
 * first, each matching any subclass of its class. Failing both, it applies built-in rules chosen
 * by the target class, with arrays handled by convertArray and numbers by toNumber. Dictionaries
 * become maps or beans through the shared converters, which call back into convert for nested
 * values, and the listener list is static and shared by every instance.
 */
package com.torneno.kougar.mapper.returns;

import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.Converter;
import com.torneno.kougar.mapper.exceptions.ConversionException;
import com.torneno.kougar.mapper.exceptions.ReturnException;

import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Converts engine return values to Java values.
 *
 * A converter registered for a class converts values to exactly that class; a narrowing converter
 * also converts to its subclasses. Classes with no converter get the default conversions: simple
 * values, arrays element by element, enums by name, maps and beans from dictionaries.
 */
public class ReturnConversionMap extends ConversionMap {

  private static final Collection<KTrackedChangesListener> TRACKED_CHANGES_LISTENERS = new CopyOnWriteArrayList<>();

  private static final BeanReturnConverter BEAN_CONVERTER = new BeanReturnConverter();
  private static final MapReturnConverter MAP_CONVERTER = new MapReturnConverter();

  private final Map<Class<?>, ReturnConverter> converters = new ConcurrentHashMap<>();
  /**
   * A copy-on-write list, so lookups can iterate while another thread registers; newest first,
   * because addNarrowingConverter inserts at the head.
   */
  private final List<ReturnConverter> narrowingConverters = new CopyOnWriteArrayList<>();

  /**
   * @return the listeners told of the changes that the engine tracks; callers add and remove
   *         theirs in place
   */
  public static Collection<KTrackedChangesListener> getTrackedChangesListeners() {
    return TRACKED_CHANGES_LISTENERS;
  }

  public void addConverter(ReturnConverter converter) {
    converters.put(converter.getConversionClass(), converter);
  }

  public void addNarrowingConverter(ReturnConverter converter) {
    // Inserting at index 0 makes the latest matching narrowing converter win: if one is registered
    // for Number and then one for Integer, a lookup for Integer finds the Integer one, while Long
    // still gets the Number one.
    narrowingConverters.add(0, converter);
  }

  /**
   * This map keeps no converters of its own by type id: callers fall back to the type converter
   * resolver.
   *
   * @return null
   */
  public TypeReturnConversion getReturnTypeConverter(Long typeId) {
    return null;
  }

  /**
   * @return the converter for exactly this class, leaving out the narrowing converters; the bean
   *         converter when none is registered
   */
  @SuppressWarnings("rawtypes")
  public ReturnConverter narrowConverter(Class c) {
    ReturnConverter converter = converters.get(c);
    return converter == null ? BEAN_CONVERTER : converter;
  }

  @SuppressWarnings("rawtypes")
  ReturnConverter lookup(Class c) {
    // Exact-class registrations win over narrowing ones; a narrowing match needs its class to be
    // the target class or a supertype of it.
    ReturnConverter converter = converters.get(c);
    if (converter != null) {
      return converter;
    }
    for (ReturnConverter narrowing : narrowingConverters) {
      if (narrowing.getConversionClass().isAssignableFrom(c)) {
        return narrowing;
      }
    }
    return null;
  }

  @Override
  @SuppressWarnings({"rawtypes", "unchecked"})
  public Object convert(Class c, Object o) throws ReturnException {
    // With no specific target class, the engine value is returned untouched.
    if (c == null || c == Object.class) {
      return o;
    }
    ReturnConverter converter = lookup(c);
    if (converter != null) {
      return converter.convert(c, o, this);
    }
    // With no registered converter, a null converts to null for every class, primitives included;
    // convertArray and BeanReturnConverter skip such nulls for primitive targets.
    if (o == null) {
      return null;
    }
    try {
      if (c.isArray()) {
        return convertArray(c, o);
      }
      Class b = box(c);
      // An engine list passes the instance check for targets such as Iterable or Serializable, but
      // it is returned as is only when the target is a collection type; otherwise it goes on to
      // the dictionary rules below.
      if (b.isInstance(o) && !(o instanceof List && !Collection.class.isAssignableFrom(b))) {
        return o;
      }
      if (b == String.class) {
        if (o instanceof byte[]) {
          return new String((byte[]) o, StandardCharsets.UTF_8);
        }
        if (o instanceof Number || o instanceof Boolean || o instanceof Character) {
          return String.valueOf(o);
        }
      } else if (Number.class.isAssignableFrom(b)) {
        return toNumber(b, o);
      } else if (b == Boolean.class) {
        if (o instanceof Number) {
          // Engine booleans arrive as numbers: any value other than zero is true, and the engine
          // null integer gives null.
          return isNull(o) ? null : Boolean.valueOf(((Number) o).intValue() != 0);
        }
        if (o instanceof String) {
          return Boolean.valueOf((String) o);
        }
      } else if (b == Character.class) {
        // A character comes from the first character of the value's string form, so the bytes of
        // "xy" give 'x'; an empty string gives null.
        String s = (String) convert(String.class, o);
        return s == null || s.isEmpty() ? null : Character.valueOf(s.charAt(0));
      } else if (b.isEnum()) {
        if (o instanceof Number) {
          // A number selects an enum constant by ordinal, so 1 gives the second constant; an
          // ordinal out of range throws and is wrapped as a ReturnException. Any other value's
          // string form must equal a constant name.
          return isNull(o) ? null : b.getEnumConstants()[((Number) o).intValue()];
        }
        return Enum.valueOf(b, (String) convert(String.class, o));
      } else if (Date.class.isAssignableFrom(b)) {
        if (o instanceof Number) {
          // A date target needs a public constructor that takes a long of milliseconds, as
          // java.util.Date and java.sql.Timestamp have.
          return b.getConstructor(long.class).newInstance(((Number) o).longValue());
        }
        if (o instanceof Date) {
          return b.getConstructor(long.class).newInstance(((Date) o).getTime());
        }
      } else if (Map.class.isAssignableFrom(b)) {
        if (o instanceof List) {
          return MAP_CONVERTER.convert(b, (List) o, this);
        }
      } else if (Collection.class.isAssignableFrom(b)) {
        // An array becomes an ArrayList of its elements, left unconverted; a List value was
        // already returned by the instance check above.
        if (o.getClass().isArray()) {
          List list = new ArrayList();
          for (int i = 0; i < Array.getLength(o); i++) {
            list.add(Array.get(o, i));
          }
          return list;
        }
      } else if (o instanceof List) {
        return BEAN_CONVERTER.convert(b, (List) o, this);
      }
    } catch (ConversionException e) {
      throw e;
    } catch (Exception e) {
      throw new ReturnException(c, o, this, e);
    }
    // Reached when no rule fits the pair, for example a Boolean asked for from bytes.
    throw new ReturnException(c, o, this);
  }

  @SuppressWarnings("rawtypes")
  private Object convertArray(Class c, Object o) {
    Class component = c.getComponentType();
    Object source = o;
    // Collections are turned into arrays, and any value that is not an array is wrapped as a
    // one-element array. Bytes count as a single value unless bytes themselves are wanted, so a
    // String[] target from bytes gives one decoded string.
    if (o instanceof Collection) {
      source = ((Collection) o).toArray();
    } else if (!o.getClass().isArray() || (o instanceof byte[] && c != byte[].class && component != byte.class)) {
      // a single engine value where a list is expected is a list of one
      source = new Object[] {o};
    }
    int n = Array.getLength(source);
    Object target = Array.newInstance(component, n);
    for (int i = 0; i < n; i++) {
      Object item = convert(component, Array.get(source, i));
      // A null item is not set in a primitive array, so the slot keeps its default: an engine null
      // inside an int[] result stays 0.
      if (item != null || !component.isPrimitive()) {
        Array.set(target, i, item);
      }
    }
    return target;
  }

  private static boolean isNull(Object o) {
    // Compares with the engine null integer as an Integer, so a Long holding the same value does
    // not match.
    return Converter.NULL_INTEGER.equals(o);
  }

  @SuppressWarnings("rawtypes")
  private static Object toNumber(Class b, Object o) {
    Number n;
    if (o instanceof Number) {
      // For every target except Integer, the null integer maps straight to null; for Integer the
      // same test runs after the conversion, with the same result.
      if (isNull(o) && b != Integer.class) {
        return null;
      }
      n = (Number) o;
    } else if (o instanceof Boolean) {
      n = ((Boolean) o).booleanValue() ? 1 : 0;
    } else if (o instanceof String || o instanceof byte[]) {
      String s = o instanceof String ? (String) o : new String((byte[]) o, StandardCharsets.UTF_8);
      if (s.isEmpty()) {
        return null;
      }
      // Text with a dot or an exponent parses as a Double and anything else as a Long, so "3"
      // gives 3L and "2.5e3" gives 2500.0; a malformed string throws NumberFormatException, which
      // convert wraps.
      n = s.contains(".") || s.contains("E") || s.contains("e") ? (Number) Double.valueOf(s) : (Number) Long.valueOf(s);
    } else {
      throw new ConversionException("Not a number: " + Arrays.asList(o));
    }
    if (b == Integer.class) {
      return isNull(n) ? null : Integer.valueOf(n.intValue());
    } else if (b == Long.class) {
      // Narrowing follows Number's own methods, which truncate or wrap without error; 300
      // converted to Byte gives 44.
      return Long.valueOf(n.longValue());
    } else if (b == Double.class) {
      return Double.valueOf(n.doubleValue());
    } else if (b == Float.class) {
      return Float.valueOf(n.floatValue());
    } else if (b == Short.class) {
      return Short.valueOf(n.shortValue());
    } else if (b == Byte.class) {
      return Byte.valueOf(n.byteValue());
    } else if (b == java.math.BigDecimal.class) {
      return new java.math.BigDecimal(n.toString());
    } else if (b == java.math.BigInteger.class) {
      // BigInteger goes through longValue, so a Double source loses its fraction: 2.9 gives 2.
      return java.math.BigInteger.valueOf(n.longValue());
    }
    // Any other Number target receives the number as it stands, which need not be of that class.
    return n;
  }
}
