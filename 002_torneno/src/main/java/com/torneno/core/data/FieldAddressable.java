package com.torneno.core.data;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;

import java.util.List;

/**
 * A storage whose parts are reached by name: the fields of a record, the keys of a dictionary.
 * Instances do not change; {@code set} gives a copy.
 */
public interface FieldAddressable {

  /**
   * @return the names of the fields, in their order
   */
  List<String> keys();

  /**
   * Positions for getType and set run from 0 to size() - 1.
   */
  int size();

  /**
   * @return the position of the named field, or -1 if there is none
   */
  int getIndex(String key);

  /**
   * @return the storage of the named field
   */
  Object get(String key);

  /**
   * @return the named field as a value of its type
   */
  Value getValue(String key);

  /**
   * @return the type of the field at a position
   */
  Type getType(int index);

  /**
   * @return a copy with the field at a position set to the value
   */
  FieldAddressable set(Session session, int index, Value value);

  /**
   * @return a copy with the named field set to the value
   */
  FieldAddressable set(Session session, String key, Value value);

  /**
   * @return whether this storage holds no fields at all
   */
  boolean isNull();
}
