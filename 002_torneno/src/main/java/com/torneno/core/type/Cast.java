/*
 * Converts between java.sql date, time and timestamp objects and their stored numbers, and casts
 * value storage to a target type. The toJava methods scale or wrap the number, and the fromJava
 * methods divide back with floor rounding. castStorage dereferences the value, handles lists by
 * recursing on each element, then converts by the target's foundation type id.
 */
package com.torneno.core.type;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import com.torneno.core.Constants;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.type.AppianTypeLong;

/**
 * Conversions between the stored forms of values: dates are days since 1970-01-01 (GMT), times
 * milliseconds since midnight, timestamps milliseconds since the epoch as a double.
 */
public final class Cast {
  private static final long MS_PER_DAY = TimeUnit.DAYS.toMillis(1);

  private Cast() {}

  public static java.sql.Date toJavaDate(Integer days) {
    return days == null ? null : new java.sql.Date(days.longValue() * MS_PER_DAY);
  }

  public static java.sql.Date toJavaDate(int days) {
    // The int is widened to long before the product, so large day counts do not overflow; day 2
    // gives 172,800,000 ms.
    return new java.sql.Date(days * MS_PER_DAY);
  }

  public static Time toJavaTime(Integer millis) {
    return millis == null ? null : new Time(millis.longValue());
  }

  public static Time toJavaTime(int millis) {
    return new Time(millis);
  }

  public static Timestamp toJavaTimestamp(Double millis) {
    // longValue truncates toward zero, so 1.9 ms becomes 1 ms.
    return millis == null ? null : new Timestamp(millis.longValue());
  }

  public static Integer fromJavaDate(Date date) {
    // Floor division keeps times before 1970 on the right day: -1 ms gives day -1 rather than 0.
    return date == null ? null : (int) Math.floorDiv(date.getTime(), MS_PER_DAY);
  }

  public static Integer fromJavaTime(Date time) {
    // Floor modulus keeps the result in 0 to 86,399,999: -1 ms gives 86,399,999, one millisecond
    // before midnight.
    return time == null ? null : (int) Math.floorMod(time.getTime(), MS_PER_DAY);
  }

  public static Double fromJavaTimestamp(Date timestamp) {
    return timestamp == null ? null : (double) timestamp.getTime();
  }

  /**
   * The storage of a value converted to the given type: variants are opened, numbers, strings and
   * booleans convert into each other, and a value of the target type passes unchanged.
   */
  public static Object castStorage(Type<?> to, Value<?> value) {
    if (value == null) {
      return null;
    }
    // A variant target takes the whole value, before it is dereferenced.
    if (to.isVariant()) {
      return Variant.toVariant(value);
    }
    Value<?> v = value.dereference();
    Object o = v.getValue();
    if (o == null || to.equals(v.getType())) {
      return o;
    }
    Type<?> foundation = to.getFoundation();
    Long id = foundation.getTypeId();
    if (to.isListType()) {
      java.util.List<Value> items = v.toList();
      // The array is made of the element type's storage class, and each item is cast recursively
      // to the element type, so nested lists convert too.
      Object[] out = (Object[]) java.lang.reflect.Array.newInstance(to.typeOf().getStorageClass(), items.size());
      for (int i = 0; i < out.length; i++) {
        out[i] = castStorage(to.typeOf(), items.get(i));
      }
      return out;
    }
    if (AppianTypeLong.STRING.equals(id)) {
      return v.toString();
    }
    if (AppianTypeLong.INTEGER.equals(id)) {
      // A blank string gives null rather than a parse failure.
      return o instanceof String && ((String) o).trim().isEmpty() ? null : Integer.valueOf(v.intValue());
    }
    if (AppianTypeLong.DOUBLE.equals(id)) {
      return o instanceof String && ((String) o).trim().isEmpty() ? null : Double.valueOf(v.doubleValue());
    }
    if (AppianTypeLong.BOOLEAN.equals(id)) {
      return v.booleanValue() ? Constants.BOOLEAN_TRUE : Constants.BOOLEAN_FALSE;
    }
    if (to.getStorageClass().isInstance(o)) {
      return o;
    }
    throw new TypeCastException("Cannot cast a value of type " + v.getType() + " to " + to);
  }
}
