/*
 * Converts values in both directions between the expression core's storage forms and the services'
 * typed-value forms, with every step keyed by a type id resolved through Type.getType. javaToCore
 * and coreToJava do the work. They reach list items and record fields directly and dictionary
 * entries and variants through the wrapper methods. The other methods add or strip the Value or
 * TypedValue shell around that work. Null stays null, except that coreToTypedValue still wraps a
 * null storage in a TypedValue.
 */
package com.torneno.core;

import java.lang.reflect.Array;
import java.util.LinkedHashMap;
import java.util.Map;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.PropertyDescriptor;
import com.torneno.core.expr.portable.PortableTypedValue;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.type.Cast;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;

/**
 * Converts between the values of the expression core ({@link Value}, storage objects) and the
 * typed values of the services ({@link TypedValue}). Typed values store whole numbers and
 * booleans as Long, dates, times and timestamps as java.sql objects, dictionaries and maps as
 * {@code Map<TypedValue, TypedValue>}, records as Object[] of their fields, variants as a nested
 * TypedValue and lists as arrays.
 */
public final class API {
  private API() {}

  @SuppressWarnings({"rawtypes", "unchecked"})
  public static Value typedValueToValue(PortableTypedValue tv) {
    if (tv == null) {
      return null;
    }
    Type type = Type.getType(tv.getInstanceType());
    return new Value(type, javaToCore(type.getTypeId(), tv.getValue()));
  }

  /**
   * The storage of a typed value's value, in the form of the expression core.
   */
  public static Object typedValueToCore(PortableTypedValue tv) {
    return tv == null ? null : javaToCore(tv.getInstanceType(), tv.getValue());
  }

  public static Object valueToTypedValue(Value<?> value) {
    if (value == null) {
      return null;
    }
    // Only ever returns a TypedValue or null, which is why coreToJava can cast its result for
    // dictionary entries.
    return coreToTypedValue(value.getType().getTypeId(), value.getValue());
  }

  public static TypedValue coreToTypedValue(Long typeId, Object storage) {
    // A null storage still yields a TypedValue that carries the type id and a null value.
    return new TypedValue(typeId, coreToJava(typeId, storage));
  }

  /**
   * A typed-value storage object (the Java form) in the storage form of the expression core.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public static Object javaToCore(Long typeId, Object java) {
    if (java == null) {
      return null;
    }
    Type type = Type.getType(typeId);
    if (type.isListType()) {
      Type itemType = type.typeOf();
      int n = Array.getLength(java);
      // Each converted item must be an instance of the item type's storage class, or storing it
      // throws ArrayStoreException.
      Object[] out = (Object[]) Array.newInstance(itemType.getStorageClass(), n);
      for (int i = 0; i < n; i++) {
        out[i] = javaToCore(itemType.getTypeId(), Array.get(java, i));
      }
      return out;
    }
    if (type.isVariant()) {
      // A variant holding a typed value keeps that value's own type; any other object goes through
      // Value.valueOf before Variant.toVariant.
      if (java instanceof PortableTypedValue) {
        return new Variant(typedValueToValue((PortableTypedValue) java));
      }
      return Variant.toVariant(Value.valueOf(java));
    }
    // A typed value found where a non-variant is expected is converted by its own instance type.
    // For the TYPE type it falls through to the checks below instead.
    if (java instanceof PortableTypedValue && !Type.TYPE.equals(type)) {
      return typedValueToCore((PortableTypedValue) java);
    }
    // The date, time and timestamp checks use the foundation type, so derived types convert like
    // their base. The dictionary and map checks use typeId itself, so only those exact types
    // match.
    Long f = type.getFoundation().getTypeId();
    if (AppianTypeLong.DICTIONARY.equals(typeId) || AppianTypeLong.MAP.equals(typeId)) {
      Map<String, Value> m = new LinkedHashMap<>();
      for (Map.Entry<?, ?> e : ((Map<?, ?>) java).entrySet()) {
        // Typed-value keys are unwrapped, then every key becomes text through String.valueOf. A
        // key 1L becomes "1" and a null key becomes "null", and keys with equal text keep only the
        // later value.
        Object k = e.getKey() instanceof PortableTypedValue ? ((PortableTypedValue) e.getKey()).getValue() : e.getKey();
        Object v = e.getValue();
        m.put(String.valueOf(k), v instanceof PortableTypedValue ? typedValueToValue((PortableTypedValue) v) : Value.valueOf(v));
      }
      return AppianTypeLong.MAP.equals(typeId) ? new ImmutableDictionary(m) : new Dictionary(m);
    }
    if (AppianTypeLong.DATE.equals(f) && java instanceof java.util.Date) {
      return Cast.fromJavaDate((java.util.Date) java);
    }
    if (AppianTypeLong.TIME.equals(f) && java instanceof java.util.Date) {
      return Cast.fromJavaTime((java.util.Date) java);
    }
    if (AppianTypeLong.TIMESTAMP.equals(f) && java instanceof java.util.Date) {
      return Cast.fromJavaTimestamp((java.util.Date) java);
    }
    Class<?> storage = type.getStorageClass();
    if (storage == Record.class && java instanceof Object[]) {
      Object[] fields = (Object[]) java;
      PropertyDescriptor[] props = type.getInstanceProperties();
      Object[] out = new Object[fields.length];
      for (int i = 0; i < fields.length; i++) {
        // Fields beyond the declared properties are copied unconverted: with 3 properties and 5
        // fields, fields 3 and 4 keep their Java form.
        out[i] = i < props.length ? javaToCore(props[i].getInstanceType(), fields[i]) : fields[i];
      }
      return new Record(type, out);
    }
    if (java instanceof Boolean) {
      // A boolean becomes the integer 1 or 0 from Constants whatever the target type, because this
      // check comes before the number checks.
      return ((Boolean) java) ? Constants.BOOLEAN_TRUE : Constants.BOOLEAN_FALSE;
    }
    if (java instanceof Number) {
      Number n = (Number) java;
      // A number is narrowed or widened to the storage class, so a Long 7 for an Integer-stored
      // type becomes Integer 7. A number for any other storage class is returned unchanged.
      if (storage == Integer.class) {
        return n.intValue();
      }
      if (storage == Double.class) {
        return n.doubleValue();
      }
      if (storage == Long.class) {
        return n.longValue();
      }
    }
    return java;
  }

  /**
   * A storage object of the expression core in the Java form of typed values.
   */
  @SuppressWarnings("rawtypes")
  public static Object coreToJava(Long typeId, Object core) {
    if (core == null) {
      return null;
    }
    Type type = Type.getType(typeId);
    if (type.isListType()) {
      Type itemType = type.typeOf();
      Object[] items = (Object[]) core;
      Object[] out = new Object[items.length];
      // Tracks the one runtime class shared by all non-null items and switches to Object.class at
      // the first mismatch. For items Long 1, null, Long 2 it stays Long.class and a Long[] is
      // returned.
      Class<?> component = null;
      for (int i = 0; i < items.length; i++) {
        out[i] = coreToJava(itemType.getTypeId(), items[i]);
        if (out[i] != null) {
          component = component == null || component == out[i].getClass() ? out[i].getClass() : Object.class;
        }
      }
      // If the list type reports isVariant, all items are null, or the item classes differ, the
      // Object[] is returned as built.
      if (component != null && component != Object.class && !type.isVariant()) {
        Object[] typed = (Object[]) Array.newInstance(component, out.length);
        System.arraycopy(out, 0, typed, 0, out.length);
        return typed;
      }
      return out;
    }
    // These checks go by the object's class rather than the type id, so a Variant, Dictionary or
    // Record converts whatever id came with it.
    if (core instanceof Variant) {
      return valueToTypedValue((Variant) core);
    }
    if (core instanceof Dictionary) {
      Map<TypedValue, TypedValue> m = new LinkedHashMap<>();
      for (Map.Entry<String, Value> e : ((Dictionary) core).entrySet()) {
        m.put(new TypedValue(AppianTypeLong.STRING, e.getKey()), (TypedValue) valueToTypedValue(e.getValue()));
      }
      return m;
    }
    if (core instanceof Record) {
      Record r = (Record) core;
      PropertyDescriptor[] props = r.getType().getInstanceProperties();
      Object[] out = new Object[r.size()];
      for (int i = 0; i < out.length; i++) {
        out[i] = i < props.length ? coreToJava(props[i].getInstanceType(), r.get(i)) : r.get(i);
      }
      return out;
    }
    Long f = type.getFoundation().getTypeId();
    if (AppianTypeLong.DATE.equals(f) && core instanceof Integer) {
      return Cast.toJavaDate((Integer) core);
    }
    if (AppianTypeLong.TIME.equals(f) && core instanceof Integer) {
      return Cast.toJavaTime((Integer) core);
    }
    if (AppianTypeLong.TIMESTAMP.equals(f) && core instanceof Double) {
      return Cast.toJavaTimestamp((Double) core);
    }
    // Remaining Integers widen to Long, the typed-value form of whole numbers, and this also turns
    // stored booleans into Long 1 or 0.
    if (core instanceof Integer) {
      return Long.valueOf((Integer) core);
    }
    return core;
  }
}
