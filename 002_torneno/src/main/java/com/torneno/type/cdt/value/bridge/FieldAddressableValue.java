/*
 * Exposes a record or dictionary as a Map from field name to bridged value. Reads look up the
 * field index, and a null list or record field may first be replaced by an empty value. Each value
 * is then converted by Bridge.toJavaBridgeUntyped. Writes go through Bridge.internalize and swap
 * in the new FieldAddressable that set returns, so toValue_Value always gives back the latest
 * data. Entries are built on demand from key and index and are never cached.
 */
package com.torneno.type.cdt.value.bridge;

import com.torneno.core.data.DefaultSession;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.FieldAddressable;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.type.IsValue;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public final class FieldAddressableValue extends AbstractMap<String, Object> implements IsValue {

  private static final Session DEFAULT_SESSION = com.torneno.core.data.DefaultSession.getDefaultSession();
  
  private final Type type;
  /**
   * This field is not final because put and vivify replace it with the object that set returns.
   */
  private FieldAddressable fieldAddressable;
  
  FieldAddressableValue(Type type, FieldAddressable fieldAddressable) {
    this.type = type;
    this.fieldAddressable = fieldAddressable;
  }
  
  public Value getValue(String name) {
    return fieldAddressable.getValue(name);
  }
  
  public ImmutableList<Value> getValueList(String name) {
    // The field's payload is expected to be a Value array. A null payload gives an empty list, and
    // otherwise the elements are copied into an immutable list.
    Object value = fieldAddressable.getValue(name).getValue();
    return (value == null) ? ImmutableList.<Value>of()
        : ImmutableList.copyOf((Value[])value);
  }
  
  @Override
  public Set<java.util.Map.Entry<String, Object>> entrySet() {
    return new EntrySet();
  }
  
  @Override
  public Object get(Object key) {
    // The key is cast to String, so a key of another type throws ClassCastException instead of
    // returning null. An unknown key gives null, and reading a known field may fill it with an
    // empty value first.
    Entry entry = this.getEntryForKey((String)key);
    if (entry == null) {
      return null;
    }
    return entry.getValue();
  }
  
  @Override
  public boolean containsKey(Object key) {
    return fieldAddressable.keys().contains(key);
  }
  
  private Entry getEntryForKey(String key) {
    int indexForKey = fieldAddressable.getIndex(key);
    if (indexForKey == -1) {
      return null;
    }
    return new Entry(key, indexForKey);
  }
  
  private class EntrySet extends AbstractSet<java.util.Map.Entry<String, Object>> {
    
    @Override
    public Iterator<java.util.Map.Entry<String, Object>> iterator() {
      // The key list is read once when the iterator is made, and a null list is treated as empty.
      final List<String> keys = fieldAddressable.keys();
      return new Iterator<java.util.Map.Entry<String, Object>>() {
        private int index = 0;
        
        @Override
        public boolean hasNext() {
          return keys != null && index < keys.size();
        }
        
        @Override
        public java.util.Map.Entry<String, Object> next() {
          if (!hasNext()) {
            throw new NoSuchElementException();
          }
          return getEntryForKey(keys.get(index++));
        }
        
        @Override
        public void remove() {
          throw new UnsupportedOperationException();
        }
      };
    }
    
    @Override
    public int size() {
      // A null backing object reports size 0.
      return (fieldAddressable == null) ? 0 : fieldAddressable.size();
    }
  }
  
  /**
   * Fills the given field with an empty value if it is currently null and its type
   * is a list, record, dictionary or map. Unknown keys are ignored.
   */
  public void vivifyField(String key) {
    // A null key is rejected with NullPointerException before any lookup.
    Preconditions.checkNotNull(key);
    Entry entry = getEntryForKey(key);
    if (entry != null) {
      entry.vivify();
    }
  }
  
  private class Entry implements java.util.Map.Entry<String, Object> {
    private final String key;
    private final int keyIndex;
    
    public Entry(String key, int keyIndex) {
      Preconditions.checkArgument(keyIndex != -1, "The key %s does not exist for the type %s", key, type);
      this.key = key;
      this.keyIndex = keyIndex;
    }
    
    @Override
    public String getKey() {
      return key;
    }
    
    private void vivify() {
      // Only a field whose current value is null is replaced.
      if (fieldAddressable.get(key) != null) {
        return;
      }
      Type fieldType = fieldAddressable.getType(keyIndex);
      Value newValue = null;
      if (fieldType.isListType()) {
        newValue = fieldType.valueOf(new Object[] {});
      } else if (fieldType.isRecordType()) {
        // A record field gets an array of nulls sized to its key count, so a record type with 3
        // fields gets new Object[3]. Field types other than these four stay null.
        newValue = fieldType.valueOf(new Object[fieldType.getKeyLength()]);
      } else if (Type.DICTIONARY.equals(fieldType)) {
        newValue = fieldType.valueOf(Dictionary.EMPTY);
      } else if (Type.MAP.equals(fieldType)) {
        newValue = fieldType.valueOf(ImmutableDictionary.empty());
      }
      
      if (null != newValue) {
        fieldAddressable = (FieldAddressable) fieldAddressable.set(DefaultSession.getDefaultSession(),
            fieldAddressable.getIndex(key), newValue);
      }
    }

    @Override
    public Object getValue() {
      Type fieldType = fieldAddressable.getType(keyIndex);
      // The condition tests the owning type, not the field type, so reading any null field of a
      // field-addressable record can change the stored data.
      if (fieldAddressable.get(key) == null && (fieldType.isListType() || type.isFieldAddressable())) {
        vivify();
      }
      return Bridge.toJavaBridgeUntyped(fieldType, fieldAddressable.get(key), key);
      
    }
    
    @Override
    public Object setValue(Object value) {
      throw new UnsupportedOperationException(); // not implemented
    }
    
    @Override
    public String toString() {
      return getKey() + "=" + getValue();
    }
    
    @Override
    public int hashCode() {
      // hashCode and equals both go through getValue, so they can fill null fields too.
      return Objects.hashCode(key, this.getValue());
    }
    
    @Override
    public boolean equals(Object other) {
      if (this == other) {
        return true;
      }
      if (other == null) {
        return false;
      }
      if (!(other instanceof FieldAddressableValue.Entry)) {
        return false;
      }
      Entry otherEntry = (Entry)other;
      return Objects.equal(this.key, otherEntry.key) && Objects.equal(this.getValue(), otherEntry.getValue());
    }
    
  }
  
  @Override
  public Object put(String key, Object value) {
    // The previous value is read as the raw Value, before the index check, and that raw Value is
    // what gets returned, not its bridged form.
    Object old = getValue(key);
    int index = fieldAddressable.getIndex(key);
    if (index == -1) {
      throw new RuntimeException("Unknown field: " + key);
    }
    Type type = fieldAddressable.getType(index);
    
    // The new value is converted against the field's declared type and wrapped with valueOf before
    // being set by name.
    Object internalize = Bridge.internalize(type, value);
    fieldAddressable = (FieldAddressable) fieldAddressable.set(DEFAULT_SESSION, key, type.valueOf(internalize));
    return old;
  }
  
  @Override
  public Type type() {
    return type;
  }
  
  @Override
  public Object toValue_Value() {
    return fieldAddressable;
  }
  
}
