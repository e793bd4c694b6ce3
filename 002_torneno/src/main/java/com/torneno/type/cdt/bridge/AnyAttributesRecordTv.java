/*
 * Presents a map of typed values, or raw strings, as a live Map from QName to String. Values are
 * converted on each read and wrapped as STRING typed values on each write. Reads go through
 * entrySet, whose iterator wraps each delegate entry in an Entry. AbstractMap builds get,
 * containsKey and size on that view, so a lookup scans and converts every entry. The typed-value
 * identity is taken from the delegate, which must itself implement IsTypedValue.
 */
package com.torneno.type.cdt.bridge;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.IsTypedValue;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Views a map of string typed values as Map&lt;QName, String&gt;.
 */
public final class AnyAttributesRecordTv extends AbstractMap<QName, String> implements IsTypedValue {
  private final Map<TypedValue, TypedValue> delegate;

  /**
   * Casts the argument to a Map, so a non-Map fails here with ClassCastException; key and value
   * types are checked only when entries are read.
   */
  public AnyAttributesRecordTv(Object delegate) {
    this((Map<TypedValue, TypedValue>)delegate);
  }

  public AnyAttributesRecordTv(Map<TypedValue, TypedValue> delegate) {
    this.delegate = delegate;
  }

  @Override
  public Datatype datatype() {
    // Casts the delegate map, so a delegate that does not implement IsTypedValue fails here with
    // ClassCastException.
    return ((IsTypedValue) delegate).datatype();
  }

  @Override
  public Object toTypedValue_Value() {
    return ((IsTypedValue) delegate).toTypedValue_Value();
  }

  @Override
  public Set<java.util.Map.Entry<QName, String>> entrySet() {
    // Builds a new view on every call; removing through its iterator removes from the delegate
    // map.
    return new EntrySet(delegate.entrySet());
  }

  private class EntrySet extends AbstractSet<Map.Entry<QName, String>> {
    private final Set<Map.Entry<TypedValue, TypedValue>> delegate;

    public EntrySet(Set<Map.Entry<TypedValue, TypedValue>> delegate) {
      this.delegate = delegate;
    }

    @Override
    public Iterator<java.util.Map.Entry<QName, String>> iterator() {
      final Iterator<Map.Entry<TypedValue, TypedValue>> delegateIt = delegate.iterator();
      return new Iterator<Map.Entry<QName, String>>() {

        @Override
        public boolean hasNext() {
          return delegateIt.hasNext();
        }

        @Override
        public java.util.Map.Entry<QName, String> next() {
          return new Entry(delegateIt.next());
        }

        @Override
        public void remove() {
          delegateIt.remove();
        }
      };
    }

    @Override
    public int size() {
      return delegate.size();
    }
  }

  private class Entry implements Map.Entry<QName, String> {
    private final java.util.Map.Entry<TypedValue, TypedValue> delegate;

    public Entry(Map.Entry<TypedValue, TypedValue> delegate) {
      this.delegate = delegate;
    }

    @Override
    public QName getKey() {
      Object keyObject = delegate.getKey();
      // Keys may be stored wrapped or as plain strings, and a wrapped key must hold a String. For
      // example, "{ns}id" becomes a QName with namespace ns and local part id.
      if (keyObject instanceof TypedValue) {
        TypedValue key = (TypedValue)keyObject;
        return QName.valueOf((String) key.getValue());
      }
      if (keyObject instanceof String) {
        return QName.valueOf((String) keyObject);
      }
      throw new IllegalStateException("Expected String or TypedValue");
    }

    @Override
    public String getValue() {
      Object valueObject = delegate.getValue();
      if (valueObject instanceof TypedValue) {
        TypedValue value = delegate.getValue();
        return (String)value.getValue();
      }
      if (valueObject instanceof String) {
        return (String) valueObject;
      }
      throw new IllegalStateException("Expected String or TypedValue");
    }

    @Override
    public String setValue(String value) {
      TypedValue newValue = new TypedValue(AppianTypeLong.STRING, value);
      TypedValue oldValue = delegate.setValue(newValue);
      // The previous value comes back unwrapped to its string, or null when there was none.
      return oldValue == null ? null : (String) oldValue.getValue();
    }
  }

  @Override
  public String put(QName key, String value) {
    // String.valueOf renders the QName as "{namespace}local", or just local when it has no
    // namespace, which is the form getKey parses back. A null key is stored as a STRING typed
    // value holding null.
    String keyStr =  key == null ? null : String.valueOf(key);
    TypedValue keyTv = new TypedValue(AppianTypeLong.STRING, keyStr);
    TypedValue newValue = new TypedValue(AppianTypeLong.STRING, value);
    TypedValue oldValue = delegate.put(keyTv, newValue);
    return oldValue == null ? null : (String) oldValue.getValue();
  }
}
