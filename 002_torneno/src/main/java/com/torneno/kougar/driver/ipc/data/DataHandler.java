package com.torneno.kougar.driver.ipc.data;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Writes engine values to the payload of protocol messages and reads them back. An engine value is
 * null, a boolean, an integer, a long, a double, a string, a byte array, an array of integers,
 * longs or doubles, or an array of engine values. Each value is written as a tag byte followed by
 * its data; lengths are ints, in the buffer's byte order.
 */
public final class DataHandler {

  /**
   * The tag byte written before each kind of value; read switches on these same numbers, so a
   * change here must be made on both sides.
   */
  private static final byte NULL = 0;
  private static final byte BOOLEAN = 1;
  private static final byte INTEGER = 2;
  private static final byte LONG = 3;
  private static final byte DOUBLE = 4;
  private static final byte STRING = 5;
  private static final byte BYTES = 6;
  private static final byte INTS = 7;
  private static final byte LONGS = 8;
  private static final byte DOUBLES = 9;
  private static final byte VALUES = 10;

  private DataHandler() {
  }

  /**
   * @return the number of bytes that {@link #write} writes for the value
   * @throws IllegalArgumentException if the value is no engine value
   */
  public static int size(Object value) {
    if (value == null) {
      return 1;
    }
    if (value instanceof Boolean) {
      return 2;
    }
    if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
      // Tag plus a 4-byte int; Short and Byte are widened, so they read back as Integer.
      return 5;
    }
    if (value instanceof Long || value instanceof Double || value instanceof Float) {
      // Tag plus 8 bytes; a Float is written as a double and reads back as Double.
      return 9;
    }
    if (value instanceof String) {
      // Tag, 4-byte length, then the UTF-8 bytes: "é" is 2 bytes, so it takes 1 + 4 + 2 = 7.
      return 5 + ((String) value).getBytes(StandardCharsets.UTF_8).length;
    }
    if (value instanceof byte[]) {
      return 5 + ((byte[]) value).length;
    }
    if (value instanceof int[]) {
      return 5 + 4 * ((int[]) value).length;
    }
    if (value instanceof long[]) {
      return 5 + 8 * ((long[]) value).length;
    }
    if (value instanceof double[]) {
      return 5 + 8 * ((double[]) value).length;
    }
    // Any array of objects, e.g. String[] or Object[], is a list of values: tag, count, then each
    // element at its own size.
    if (value.getClass().isArray() && !value.getClass().getComponentType().isPrimitive()) {
      int size = 5;
      int length = Array.getLength(value);
      for (int i = 0; i < length; i++) {
        size += size(Array.get(value, i));
      }
      return size;
    }
    // Also reached for char[], float[], short[], boolean[], Character, Date and any other object.
    throw new IllegalArgumentException("Not an engine value: " + value.getClass().getName());
  }

  /**
   * Writes the value at the buffer's position.
   *
   * @throws IllegalArgumentException if the value is no engine value
   */
  public static void write(ByteBuffer buffer, Object value) {
    // The buffer needs size(value) bytes remaining, or a put throws BufferOverflowException with
    // the value half written.
    if (value == null) {
      buffer.put(NULL);
    } else if (value instanceof Boolean) {
      // One byte, 1 for true; read takes any nonzero byte as true.
      buffer.put(BOOLEAN).put((byte) (((Boolean) value) ? 1 : 0));
    } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
      buffer.put(INTEGER).putInt(((Number) value).intValue());
    } else if (value instanceof Long) {
      buffer.put(LONG).putLong((Long) value);
    } else if (value instanceof Double || value instanceof Float) {
      buffer.put(DOUBLE).putDouble(((Number) value).doubleValue());
    } else if (value instanceof String) {
      byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
      buffer.put(STRING).putInt(bytes.length).put(bytes);
    } else if (value instanceof byte[]) {
      byte[] bytes = (byte[]) value;
      buffer.put(BYTES).putInt(bytes.length).put(bytes);
    } else if (value instanceof int[]) {
      int[] ints = (int[]) value;
      buffer.put(INTS).putInt(ints.length);
      for (int i : ints) {
        buffer.putInt(i);
      }
    } else if (value instanceof long[]) {
      long[] longs = (long[]) value;
      buffer.put(LONGS).putInt(longs.length);
      for (long l : longs) {
        buffer.putLong(l);
      }
    } else if (value instanceof double[]) {
      double[] doubles = (double[]) value;
      buffer.put(DOUBLES).putInt(doubles.length);
      for (double d : doubles) {
        buffer.putDouble(d);
      }
    } else if (value.getClass().isArray() && !value.getClass().getComponentType().isPrimitive()) {
      int length = Array.getLength(value);
      buffer.put(VALUES).putInt(length);
      for (int i = 0; i < length; i++) {
        write(buffer, Array.get(value, i));
      }
    } else {
      throw new IllegalArgumentException("Not an engine value: " + value.getClass().getName());
    }
  }

  /**
   * Reads the value at the buffer's position. An array of engine values is read as an Object[].
   *
   * @throws IllegalArgumentException if the buffer holds no engine value there
   */
  public static Object read(ByteBuffer buffer) {
    // The reader must use the writer's byte order, or every length and number is misread.
    byte tag = buffer.get();
    switch (tag) {
    case NULL:
      return null;
    case BOOLEAN:
      return buffer.get() != 0;
    case INTEGER:
      return buffer.getInt();
    case LONG:
      return buffer.getLong();
    case DOUBLE:
      return buffer.getDouble();
    case STRING: {
      // A negative length throws NegativeArraySizeException; a length past the buffer's end throws
      // BufferUnderflowException.
      byte[] bytes = new byte[buffer.getInt()];
      buffer.get(bytes);
      return new String(bytes, StandardCharsets.UTF_8);
    }
    case BYTES: {
      byte[] bytes = new byte[buffer.getInt()];
      buffer.get(bytes);
      return bytes;
    }
    case INTS: {
      int[] ints = new int[buffer.getInt()];
      for (int i = 0; i < ints.length; i++) {
        ints[i] = buffer.getInt();
      }
      return ints;
    }
    case LONGS: {
      long[] longs = new long[buffer.getInt()];
      for (int i = 0; i < longs.length; i++) {
        longs[i] = buffer.getLong();
      }
      return longs;
    }
    case DOUBLES: {
      double[] doubles = new double[buffer.getInt()];
      for (int i = 0; i < doubles.length; i++) {
        doubles[i] = buffer.getDouble();
      }
      return doubles;
    }
    case VALUES: {
      // A list of values always reads back as Object[], whatever array class was written, e.g. a
      // String[] returns as Object[].
      Object[] values = new Object[buffer.getInt()];
      for (int i = 0; i < values.length; i++) {
        values[i] = read(buffer);
      }
      return values;
    }
    default:
      throw new IllegalArgumentException("No engine value has the tag " + tag);
    }
  }
}
