package com.torneno.core.expr.portable;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.torneno.core.API;
import com.torneno.core.Constants;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.common.Session;

/**
 * A value of the expression language: a {@link Type} and the object in which the type stores it.
 * Values are immutable; select, insert, update and delete give new values.
 *
 * <p>An index path step is an Integer (a 1-based list position), a list of Integers (several
 * positions), or a String (a field of a record or a key of a dictionary).
 */
public class Value<T> implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Booleans are stored as the integer constants. valueOf(Boolean) hands out these two shared
   * instances.
   */
  public static final Value<Integer> TRUE = new Value<>(Type.BOOLEAN, Constants.BOOLEAN_TRUE);
  public static final Value<Integer> FALSE = new Value<>(Type.BOOLEAN, Constants.BOOLEAN_FALSE);

  private final Type<T> type;
  /**
   * Not final: usernameUuidTransformation assigns it in place.
   */
  private T value;

  public Value(Type<T> type, T value) {
    this.type = type;
    this.value = value;
  }

  /**
   * A value for a plain Java object: strings, numbers, booleans, dictionaries, records, values
   * and arrays of them.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static Value valueOf(Object o) {
    if (o == null) {
      return Type.NULL.nullOf();
    }
    if (o instanceof Value) {
      return (Value) o;
    }
    if (o instanceof String) {
      return Type.STRING.valueOf((String) o);
    }
    if (o instanceof Boolean) {
      return ((Boolean) o) ? TRUE : FALSE;
    }
    if (o instanceof Integer || o instanceof Short || o instanceof Byte) {
      return Type.INTEGER.valueOf(((Number) o).intValue());
    }
    // A long inside the int range becomes INTEGER and one outside becomes DOUBLE. For example,
    // 3000000000L gives 3.0E9, and longs beyond 2^53 lose precision.
    if (o instanceof Long) {
      long l = (Long) o;
      if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
        return Type.INTEGER.valueOf((int) l);
      }
      return Type.DOUBLE.valueOf((double) l);
    }
    // Any other Number, such as Float, Double or BigDecimal, becomes a DOUBLE.
    if (o instanceof Number) {
      return Type.DOUBLE.valueOf(((Number) o).doubleValue());
    }
    if (o instanceof Variant) {
      return Type.VARIANT.valueOf((Variant) o);
    }
    if (o instanceof Record) {
      Record r = (Record) o;
      return new Value(r.getType(), r);
    }
    // This stays ahead of the Dictionary check, so an object that is both becomes a MAP value.
    if (o instanceof com.torneno.core.data.ImmutableDictionary) {
      return Type.MAP.valueOf((com.torneno.core.data.ImmutableDictionary) o);
    }
    if (o instanceof Dictionary) {
      return Type.DICTIONARY.valueOf((Dictionary) o);
    }
    if (o instanceof Type) {
      return Type.TYPE.valueOf((Type) o);
    }
    // A collection is turned into an array and handled by the array branch below.
    if (o instanceof java.util.Collection) {
      o = ((java.util.Collection<?>) o).toArray();
    }
    if (o.getClass().isArray()) {
      int n = Array.getLength(o);
      Value[] items = new Value[n];
      Type common = null;
      // common holds the first item's type while every item matches it. After the first mismatch
      // it stays null.
      for (int i = 0; i < n; i++) {
        items[i] = valueOf(Array.get(o, i));
        if (i == 0) {
          common = items[i].getType();
        } else if (common != null && !common.equals(items[i].getType())) {
          common = null;
        }
      }
      // Mixed item types, lists of lists and empty input all give a list of variant. For example,
      // [1, "a"] gives two variants and [] gives an empty list of variant.
      if (common == null || common.isListType() || n == 0) {
        Variant[] vs = new Variant[n];
        for (int i = 0; i < n; i++) {
          vs[i] = new Variant(items[i]);
        }
        return Type.LIST_OF_VARIANT.valueOf(vs);
      }
      Type listType = common.listOf();
      // The array has the item type's storage class. For example, [1, 2] gives a list of INTEGER
      // whose storage holds the two items.
      Object[] storage = (Object[]) Array.newInstance(common.getStorageClass(), n);
      for (int i = 0; i < n; i++) {
        storage[i] = items[i].getValue();
      }
      return new Value(listType, storage);
    }
    throw new IllegalArgumentException("No expression value for " + o.getClass().getName());
  }

  /**
   * The null value of the null type.
   */
  @SuppressWarnings("rawtypes")
  public static Value getNull() {
    return Type.NULL.nullOf();
  }

  /**
   * The value of a typed value of the services (null for null).
   */
  @SuppressWarnings("rawtypes")
  public static Value fromTypedValue(PortableTypedValue tv) {
    return API.typedValueToValue(tv);
  }

  public Type<T> getType() {
    return type;
  }

  public T getValue() {
    return value;
  }

  /**
   * The form in which a value is passed to the engines: its storage and the id of its type, the
   * pair that a value returned by them arrives in.
   */
  public Object[] asParameterTuple() {
    // The storage comes first and the type id, as an int, second.
    return new Object[] {value, type.getTypeId().intValue()};
  }

  /**
   * @return the value as a typed value of the services
   */
  public PortableTypedValue toTypedValue() {
    return (PortableTypedValue) API.valueToTypedValue(this);
  }

  public boolean isNull() {
    return value == null;
  }

  /**
   * Whether the value is missing or holds null.
   */
  public static boolean isNull(Value<?> value) {
    return value == null || value.isNull();
  }

  /**
   * The id of the type of the value.
   */
  public Long getLongType() {
    return type.getTypeId();
  }

  /**
   * Null, an empty string or an empty list.
   */
  public boolean isNullOrEmpty() {
    if (value == null) {
      return true;
    }
    if (value instanceof String) {
      return ((String) value).isEmpty();
    }
    // Any array counts as a list here, empty when it has length 0.
    if (value.getClass().isArray()) {
      return Array.getLength(value) == 0;
    }
    return false;
  }

  /**
   * The value inside a variant, followed through nested variants; other values give themselves.
   */
  @SuppressWarnings("unchecked")
  public <U> Value<U> dereference() {
    Value<?> v = this;
    // A Variant is itself a Value, so each pass unwraps one level until the storage is no variant.
    while (v.value instanceof Variant) {
      v = (Variant) v.value;
    }
    return (Value<U>) v;
  }

  /**
   * The value as it is at run time: the same as {@link #dereference()}.
   */
  public <U> Value<U> getRuntimeValue() {
    return dereference();
  }

  /**
   * Numbers pass through as they are. Strings are trimmed and parsed as Double, so a non-numeric
   * string throws NumberFormatException. Blank text and null give null, which the callers read as
   * 0. Any other storage throws ClassCastException.
   */
  private Object number() {
    Value<?> v = dereference();
    Object o = v.value;
    if (o instanceof Number) {
      return o;
    }
    if (o instanceof String) {
      String s = ((String) o).trim();
      if (s.isEmpty()) {
        return null;
      }
      return Double.valueOf(s);
    }
    if (o == null) {
      return null;
    }
    throw new ClassCastException("Not a number: " + v);
  }

  /**
   * Numbers are truncated, so "2.9" gives 2.
   */
  public int intValue() {
    Object n = number();
    return n == null ? 0 : ((Number) n).intValue();
  }

  public long longValue() {
    Object n = number();
    return n == null ? 0L : ((Number) n).longValue();
  }

  public double doubleValue() {
    Object n = number();
    return n == null ? 0d : ((Number) n).doubleValue();
  }

  public boolean booleanValue() {
    Object o = dereference().value;
    if (o instanceof Boolean) {
      return (Boolean) o;
    }
    if (o instanceof String) {
      return Boolean.parseBoolean((String) o);
    }
    // Strings are handled above with Boolean.parseBoolean, so "1" gives false while the number 1
    // gives true.
    return o != null && ((Number) number()).intValue() != 0;
  }

  /**
   * The number of items of a list; a single value has length 1 and null has length 0.
   */
  public int getLength() {
    Object o = dereference().value;
    if (o == null) {
      return 0;
    }
    return o.getClass().isArray() ? Array.getLength(o) : 1;
  }

  /**
   * The item at a 0-based position of a list.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public <U> Value<U> getElement(int index) {
    Value<?> v = dereference();
    if (!v.type.isListType()) {
      if (index == 0) {
        return (Value<U>) v;
      }
      throw new IndexOutOfBoundsException("Index " + index + " of a single value");
    }
    // The item gets the list's item type. Items of a list of variant are unwrapped to the value
    // they hold, unless the item is null.
    return new Value(v.type.typeOf(), Array.get(v.value, index)).dereferenceIfVariantList(v.type);
  }

  /**
   * The storage of the item at a 0-based position of a list; a value that is no list gives its
   * own storage at position 0.
   */
  public Object getElementAt(int index) {
    Value<?> v = dereference();
    if (!v.type.isListType()) {
      if (index == 0) {
        return v.value;
      }
      throw new IndexOutOfBoundsException("Index " + index + " of a single value");
    }
    return Array.get(v.value, index);
  }

  @SuppressWarnings("rawtypes")
  private Value dereferenceIfVariantList(Type listType) {
    // A null item of a variant list stays a variant-typed null.
    return Type.LIST_OF_VARIANT.equals(listType) && value != null ? dereference() : this;
  }

  /**
   * The items of a list as values.
   */
  @SuppressWarnings("rawtypes")
  public List<Value> toList() {
    // For a value that is no list, null gives an empty list and anything else a list of itself.
    int n = getLength();
    List<Value> out = new ArrayList<>(n);
    Value<?> v = dereference();
    if (!v.type.isListType()) {
      if (v.value != null) {
        out.add(v);
      }
      return out;
    }
    for (int i = 0; i < n; i++) {
      out.add(getElement(i));
    }
    return out;
  }

  /**
   * Collects the text of every value of the given type found in this value, looking into lists,
   * variants, dictionaries and records.
   */
  public void gatherValuesOf(Set<String> names, Type<?> ofType) {
    Value<?> v = dereference();
    if (v.value == null) {
      return;
    }
    // A match is added by its String.valueOf and is not searched any further.
    if (ofType.equals(v.type)) {
      names.add(String.valueOf(v.value));
      return;
    }
    if (v.type.isListType()) {
      for (Value<?> item : v.toList()) {
        item.gatherValuesOf(names, ofType);
      }
    } else if (v.value instanceof Dictionary) {
      for (Value<?> item : ((Dictionary) v.value).getValues()) {
        if (item != null) {
          item.gatherValuesOf(names, ofType);
        }
      }
    } else if (v.value instanceof Record) {
      for (Value<?> item : ((Record) v.value).getFieldValues()) {
        item.gatherValuesOf(names, ofType);
      }
    }
  }

  /**
   * Replaces, in place, each user uuid held in this value (as a user, or inside lists, variants
   * and records) by the username the map gives for it; uuids not in the map stay.
   */
  @SuppressWarnings("unchecked")
  public void usernameUuidTransformation(Map<String, String> userUuidToUsername) {
    // This changes storage in place, so every value sharing these arrays or records sees the new
    // names.
    if (value == null) {
      return;
    }
    if (Type.USERNAME.equals(type)) {
      String name = userUuidToUsername.get(value);
      if (name != null) {
        value = (T) name;
      }
    } else if (value instanceof Variant) {
      Value<?> inner = (Variant) value;
      if (inner != null) {
        inner.usernameUuidTransformation(userUuidToUsername);
      }
    } else if (type.isListType()) {
      Object[] items = (Object[]) value;
      Type<?> itemType = type.typeOf();
      for (int i = 0; i < items.length; i++) {
        // Only uuids the map holds are replaced. Variant and record items are wrapped in a
        // throwaway Value so their own storage is changed.
        if (Type.USERNAME.equals(itemType) && items[i] != null && userUuidToUsername.containsKey(items[i])) {
          items[i] = userUuidToUsername.get(items[i]);
        } else if (items[i] instanceof Variant || items[i] instanceof Record) {
          new Value<Object>((Type<Object>) itemType, items[i]).usernameUuidTransformation(userUuidToUsername);
        }
      }
    } else if (value instanceof Record) {
      Record r = (Record) value;
      Object[] fields = r.getFields();
      for (int i = 0; i < fields.length; i++) {
        Value<Object> field = r.getField(i);
        field.usernameUuidTransformation(userUuidToUsername);
        // The field's new value is written back into the record's field array.
        fields[i] = field.getValue();
      }
    }
  }

  /**
   * The value at the end of an index path.
   */
  @SuppressWarnings("rawtypes")
  public <U> Value<U> select(Value[] indices, Session session) {
    // The steps are applied in order, each to the result of the one before. An empty path gives
    // this value.
    Value current = this;
    for (Value index : indices) {
      current = current.selectOne(index);
    }
    @SuppressWarnings("unchecked")
    Value<U> result = current;
    return result;
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  private Value selectOne(Value index) {
    Value v = dereference();
    Value idx = index.dereference();
    if (v.value == null) {
      return Type.NULL.nullOf();
    }
    // A string step reads a record field or a dictionary key, where a missing key gives null. On a
    // list the step is applied to each item, so selecting "name" on a list of records gives a list
    // of names.
    if (idx.value instanceof String || Type.STRING.equals(idx.type)) {
      String key = (String) idx.value;
      if (v.value instanceof Record) {
        return ((Record) v.value).getField(key);
      }
      if (v.value instanceof Dictionary) {
        Value found = ((Dictionary) v.value).get(key);
        return found == null ? Type.NULL.nullOf() : found;
      }
      if (v.type.isListType()) {
        List<Value> items = v.toList();
        Object[] out = new Object[items.size()];
        for (int i = 0; i < out.length; i++) {
          out[i] = items.get(i).selectOne(idx);
        }
        return valueOf(out);
      }
      throw new IllegalArgumentException("Cannot select field " + key + " of " + v.type);
    }
    // A list of positions gives a list. For example, selecting [3, 1] on [10, 20, 30] gives [30,
    // 10], keeping the source's list type.
    if (idx.type.isListType()) {
      List<Value> positions = idx.toList();
      Object[] out = new Object[positions.size()];
      for (int i = 0; i < out.length; i++) {
        out[i] = v.selectOne(positions.get(i));
      }
      if (v.type.isListType()) {
        Object[] storage = (Object[]) Array.newInstance(v.type.typeOf().getStorageClass(), out.length);
        for (int i = 0; i < out.length; i++) {
          storage[i] = storageFor(v.type.typeOf(), (Value) out[i]);
        }
        return new Value(v.type, storage);
      }
      return valueOf(out);
    }
    // Positions are 1-based. A single value has length 1, so position 1 returns the value itself.
    int position = idx.intValue();
    if (position < 1 || position > v.getLength()) {
      throw new IndexOutOfBoundsException("Index " + position + " out of range 1.." + v.getLength());
    }
    return v.getElement(position - 1);
  }

  /**
   * A copy of this value with the value at the end of the index path replaced.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public Value<T> update(Session session, Value newValue, Value[] indices) {
    // An empty path replaces the whole value with newValue.
    if (indices.length == 0) {
      return (Value<T>) newValue;
    }
    Value[] rest = Arrays.copyOfRange(indices, 1, indices.length);
    Value idx = indices[0].dereference();
    Value v = dereference();
    if (idx.value instanceof String) {
      String key = (String) idx.value;
      if (v.value instanceof Record) {
        Record r = (Record) v.value;
        Value child = r.getField(key);
        return wrapLike(new Value(v.type, r.withField(key, child.update(session, newValue, rest))));
      }
      // A null parent becomes an empty dictionary, and the NULL type becomes DICTIONARY.
      Dictionary d = v.value == null ? Dictionary.empty() : (Dictionary) v.value;
      Value child = d.get(key);
      // A missing key with steps left builds the nested value up from a null value.
      Value updated = child == null ? (rest.length == 0 ? newValue : Type.NULL.nullOf().update(session, newValue, rest))
          : child.update(session, newValue, rest);
      return wrapLike(new Value(v.type.equals(Type.NULL) ? Type.DICTIONARY : v.type, d.with(key, updated)));
    }
    int position = idx.intValue();
    Object[] items = v.value == null ? new Object[0] : (Object[]) v.value;
    // The list grows to reach the position. Updating position 5 of a 2-item list gives 5 items,
    // with positions 3 and 4 left null.
    int n = Math.max(items.length, position);
    Object[] copy = (Object[]) Array.newInstance(items.getClass().getComponentType(), n);
    System.arraycopy(items, 0, copy, 0, items.length);
    Value child = v.getLength() >= position ? v.getElement(position - 1) : Type.NULL.nullOf();
    Value updated = child.update(session, newValue, rest);
    copy[position - 1] = storageFor(v.type.typeOf(), updated);
    return wrapLike(new Value(v.type, copy));
  }

  /**
   * A copy of this value with a new item inserted at the position that ends the index path.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public Value<T> insert(Value[] indices, Value newValue, Session session) {
    // The last step is the insert position. The parent list is copied with one more item and then
    // written back through update.
    Value[] parentPath = Arrays.copyOf(indices, indices.length - 1);
    Value parent = select(parentPath, session).dereference();
    int position = indices[indices.length - 1].intValue();
    Object[] items = parent.value == null ? new Object[0] : (Object[]) parent.value;
    // Valid positions run from 1 to length + 1. For 3 items, position 4 appends.
    if (position < 1 || position > items.length + 1) {
      throw new IndexOutOfBoundsException("Insert position " + position + " out of range 1.." + (items.length + 1));
    }
    Object[] copy = (Object[]) Array.newInstance(items.getClass().getComponentType(), items.length + 1);
    System.arraycopy(items, 0, copy, 0, position - 1);
    copy[position - 1] = storageFor(parent.type.typeOf(), newValue);
    System.arraycopy(items, position - 1, copy, position, items.length - position + 1);
    return update(session, new Value(parent.type, copy), parentPath);
  }

  /**
   * A copy of this value without the items or keys that end the index path.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public Value<T> delete(Value[] indices, Session session) {
    Value[] parentPath = Arrays.copyOf(indices, indices.length - 1);
    Value parent = select(parentPath, session).dereference();
    Value last = indices[indices.length - 1].dereference();
    Value replaced;
    // A string, or a list of strings, removes dictionary keys. Any other step removes list
    // positions.
    if (last.value instanceof String || (last.type.isListType() && Type.STRING.equals(last.type.typeOf()))) {
      Dictionary d = (Dictionary) parent.value;
      for (Object k : last.toList()) {
        d = d.without((String) ((Value) k).getValue());
      }
      replaced = new Value(parent.type, d);
    } else {
      Object[] items = (Object[]) parent.value;
      boolean[] drop = new boolean[items.length];
      int dropped = 0;
      for (Object p : last.toList()) {
        // Positions out of range and repeated positions are skipped. Deleting [2, 2, 9] from 3
        // items leaves 2 items.
        int i = ((Value) p).intValue() - 1;
        if (i >= 0 && i < items.length && !drop[i]) {
          drop[i] = true;
          dropped++;
        }
      }
      Object[] copy = (Object[]) Array.newInstance(items.getClass().getComponentType(), items.length - dropped);
      for (int i = 0, j = 0; i < items.length; i++) {
        if (!drop[i]) {
          copy[j++] = items[i];
        }
      }
      replaced = new Value(parent.type, copy);
    }
    return update(session, replaced, parentPath);
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  private Value<T> wrapLike(Value updated) {
    // When this value was a variant, the result is wrapped again so the variant layer is kept.
    if (value instanceof Variant) {
      return new Value(type, new Variant(updated));
    }
    return updated;
  }

  @SuppressWarnings("rawtypes")
  private static Object storageFor(Type itemType, Value v) {
    // Variant lists need Variant storage. An existing variant is kept, and anything else is
    // wrapped.
    if (Type.VARIANT.equals(itemType)) {
      return v.value instanceof Variant ? v.value : new Variant(v);
    }
    return v.value;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Value)) {
      return false;
    }
    Value<?> other = (Value<?>) o;
    if (!type.equals(other.type)) {
      return false;
    }
    // Arrays are compared deeply, matching the deepHashCode used in hashCode.
    if (value != null && value.getClass().isArray() && other.value != null && other.value.getClass().isArray()) {
      return Arrays.deepEquals((Object[]) value, (Object[]) other.value);
    }
    return Objects.equals(value, other.value);
  }

  @Override
  public int hashCode() {
    if (value != null && value.getClass().isArray()) {
      return 31 * type.hashCode() + Arrays.deepHashCode((Object[]) value);
    }
    return 31 * type.hashCode() + Objects.hashCode(value);
  }

  /**
   * The JSON form of this value, as its type's storage writes it.
   */
  public String toJson() {
    StringWriter writer = new StringWriter();
    try {
      type.getStorage().toJson(new JsonContext(), writer, value, type);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return writer.toString();
  }

  /**
   * The text of an expression that evaluates to this value: text in double quotes (a quote in it
   * doubled), no value as {@code null}, other values in their plain form.
   */
  public String toExpression() {
    if (value == null) {
      return "null";
    }
    if (value instanceof String) {
      // For example, a"b becomes "a""b".
      return "\"" + ((String) value).replace("\"", "\"\"") + "\"";
    }
    return toString();
  }

  @Override
  public String toString() {
    if (value != null && value.getClass().isArray()) {
      return Arrays.deepToString((Object[]) value);
    }
    return String.valueOf(value);
  }
}
