package com.torneno.core.data;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.torneno.core.API;
import com.torneno.core.expr.portable.PortableTypedValue;
import com.torneno.core.expr.portable.Value;
import com.torneno.type.AppianTypeLong;

/**
 * The storage of a map value: a dictionary whose keys keep their order and whose entries never
 * change.
 */
public class ImmutableDictionary extends Dictionary {
  private static final long serialVersionUID = 1L;

  /**
   * Its own empty instance, so empty() gives an ImmutableDictionary and not Dictionary.EMPTY.
   */
  private static final ImmutableDictionary EMPTY_MAP = new ImmutableDictionary(Collections.<String, Value>emptyMap());

  public ImmutableDictionary(Map<String, ? extends Value> entries) {
    super(entries);
  }

  public ImmutableDictionary(String[] keys, Value[] values) {
    super(keys, values);
  }

  public static ImmutableDictionary empty() {
    return EMPTY_MAP;
  }

  public static ImmutableDictionary of(Map<String, ? extends Value> entries) {
    return new ImmutableDictionary(entries);
  }

  /**
   * A map of alternating keys and values: {@code of("a", v1, "b", v2)}.
   */
  public static ImmutableDictionary of(Object... keysAndValues) {
    // An odd count would leave a key without a value.
    if (keysAndValues.length % 2 != 0) {
      throw new IllegalArgumentException("Keys and values must come in pairs");
    }
    Map<String, Value> m = new LinkedHashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      // A key that is not a String, or a value that is not a Value, throws ClassCastException. A
      // repeated key keeps its first place and its last value.
      m.put((String) keysAndValues[i], (Value) keysAndValues[i + 1]);
    }
    return new ImmutableDictionary(m);
  }

  @Override
  protected Dictionary create(Map<String, Value> m) {
    // This keeps the results of with and without ImmutableDictionary.
    return new ImmutableDictionary(m);
  }

  /**
   * @return the entries as typed values of the services, text keys first, in key order
   */
  public Map<PortableTypedValue, PortableTypedValue> toTypedValueStorage() {
    Map<PortableTypedValue, PortableTypedValue> storage = new LinkedHashMap<>();
    for (Map.Entry<String, Value> entry : entrySet()) {
      Value value = entry.getValue();
      // Every key becomes a STRING typed value. A null value stays null and is not left out.
      storage.put(API.coreToTypedValue(AppianTypeLong.STRING, entry.getKey()),
          value == null ? null : value.toTypedValue());
    }
    return storage;
  }
}
