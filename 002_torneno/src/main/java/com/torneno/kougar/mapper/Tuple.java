package com.torneno.kougar.mapper;

import java.util.List;

/**
 * One name/value entry of an engine dictionary. A dictionary travels as a list of two-element
 * arrays, name first.
 */
public class Tuple {
  private final String name;
  private final Object value;

  public Tuple(String name, Object value) {
    this.name = name;
    this.value = value;
  }

  /**
   * @param dictionary a list of name/value arrays
   * @return one tuple per entry, in order
   */
  @SuppressWarnings("rawtypes")
  public static Tuple[] createTuples(List dictionary) {
    Tuple[] tuples = new Tuple[dictionary.size()];
    for (int i = 0; i < tuples.length; i++) {
      Object[] pair = (Object[]) dictionary.get(i);
      // A null name stays null rather than becoming "null", so findFirstTupleNamed never matches
      // it. Each entry must be an array of at least two elements.
      tuples[i] = new Tuple(pair[0] == null ? null : pair[0].toString(), pair[1]);
    }
    return tuples;
  }

  /**
   * @return the first tuple with the given name, or null
   */
  public static Tuple findFirstTupleNamed(String name, Tuple[] tuples) {
    // name must not be null. The first match in array order wins.
    for (Tuple t : tuples) {
      if (name.equals(t.getName())) {
        return t;
      }
    }
    return null;
  }

  public String getName() {
    return name;
  }

  public Object getValue() {
    return value;
  }

  @Override
  public String toString() {
    return name + "=" + value;
  }
}
