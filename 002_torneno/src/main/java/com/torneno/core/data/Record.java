package com.torneno.core.data;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.torneno.core.expr.portable.PropertyDescriptor;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;

/**
 * The storage of a record (a value of a data type with fields): the type and the storage of each
 * field, in the order of the type's instance properties.
 */
public class Record implements Serializable, FieldAddressable {
  private static final long serialVersionUID = 1L;

  private final Type type;
  private final Object[] fields;

  public Record(Type type, Object[] fields) {
    this.type = type;
    // The array is kept, not copied, and getFields hands out the same array.
    this.fields = fields;
  }

  /**
   * The items of a list storage (an array of any component class) as an Object array.
   */
  public static Object[] objectArrayOf(Object array) {
    if (array == null) {
      return null;
    }
    // An Object array comes back as it is, not copied. Any other array is boxed into a new one:
    // int[]{1, 2} gives Object[]{1, 2}.
    if (array instanceof Object[]) {
      return (Object[]) array;
    }
    int n = Array.getLength(array);
    Object[] out = new Object[n];
    for (int i = 0; i < n; i++) {
      out[i] = Array.get(array, i);
    }
    return out;
  }

  public Type getType() {
    return type;
  }

  public Object[] getFields() {
    return fields;
  }

  public int size() {
    return fields.length;
  }

  /**
   * The storage of the field at a position.
   */
  public Object get(int index) {
    return fields[index];
  }

  public int getFieldIndex(String name) {
    PropertyDescriptor[] props = type.getInstanceProperties();
    for (int i = 0; i < props.length; i++) {
      // Names match ignoring case, and the first match wins.
      if (props[i].getName().equalsIgnoreCase(name)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * The storage of the named field.
   */
  public Object get(String name) {
    int i = getFieldIndex(name);
    if (i < 0) {
      throw new IllegalArgumentException("Type " + type + " has no field " + name);
    }
    return fields[i];
  }

  /**
   * The named field as a value of the field's type.
   */
  @SuppressWarnings("unchecked")
  public Value getField(String name) {
    int i = getFieldIndex(name);
    if (i < 0) {
      throw new IllegalArgumentException("Type " + type + " has no field " + name);
    }
    return getField(i);
  }

  @SuppressWarnings("unchecked")
  public Value getField(int i) {
    // The field's type comes from the record type's property at that position, not from the stored
    // object.
    Type fieldType = Type.getType(type.getInstanceProperties()[i].getInstanceType());
    return new Value(fieldType, fields[i]);
  }

  /**
   * The value of the field at the given position, typed as its field.
   */
  public Value getValueAtIndex(int i) {
    return getField(i);
  }

  public List<Value> getFieldValues() {
    List<Value> out = new ArrayList<>(fields.length);
    for (int i = 0; i < fields.length; i++) {
      out.add(getField(i));
    }
    return out;
  }

  /**
   * A copy of this record with the named field set to the given value.
   */
  public Record withField(String name, Value value) {
    int i = getFieldIndex(name);
    if (i < 0) {
      throw new IllegalArgumentException("Type " + type + " has no field " + name);
    }
    // A shallow copy: this record's array stays unchanged, but the stored objects are shared.
    Object[] copy = fields.clone();
    // A null value clears the field.
    copy[i] = value == null ? null : value.getValue();
    return new Record(type, copy);
  }

  @Override
  public List<String> keys() {
    PropertyDescriptor[] props = type.getInstanceProperties();
    List<String> keys = new ArrayList<>(props.length);
    for (PropertyDescriptor prop : props) {
      keys.add(prop.getName());
    }
    // Names keep the case of the type, but getIndex matches them ignoring case.
    return Collections.unmodifiableList(keys);
  }

  @Override
  public int getIndex(String key) {
    return getFieldIndex(key);
  }

  @Override
  public Value getValue(String key) {
    return getField(key);
  }

  @Override
  public Type getType(int index) {
    return Type.getType(type.getInstanceProperties()[index].getInstanceType());
  }

  @Override
  public Record set(Session session, int index, Value value) {
    Object[] copy = fields.clone();
    Type fieldType = getType(index);
    if (value == null) {
      copy[index] = null;
    } else if (fieldType.isVariant() && !(value.getValue() instanceof Variant)) {
      copy[index] = value instanceof Variant ? value : new Variant(value);
    } else {
      copy[index] = value.getValue();
    }
    return new Record(type, copy);
  }

  @Override
  public Record set(Session session, String key, Value value) {
    int i = getFieldIndex(key);
    if (i < 0) {
      throw new IllegalArgumentException("Type " + type + " has no field " + key);
    }
    return set(session, i, value);
  }

  @Override
  public boolean isNull() {
    return fields == null;
  }

  @Override
  public boolean equals(Object o) {
    // deepEquals compares nested arrays by content, and hashCode uses deepHashCode so that the two
    // agree.
    return o instanceof Record && type.equals(((Record) o).type) && Arrays.deepEquals(fields, ((Record) o).fields);
  }

  @Override
  public int hashCode() {
    return 31 * type.hashCode() + Arrays.deepHashCode(fields);
  }

  @Override
  public String toString() {
    return type + Arrays.deepToString(fields);
  }
}
