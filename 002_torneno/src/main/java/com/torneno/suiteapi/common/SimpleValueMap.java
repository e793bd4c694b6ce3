/*
 * Implements the raw Map interface by forwarding its methods to a HashMap held in _map, so the
 * result is a serializable map with HashMap behavior: null keys and values are accepted and
 * iteration order is not defined.
 */
package com.torneno.suiteapi.common;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SimpleValueMap implements Map, Serializable {

  /**
   * Package-visible, so code in this package can reach the backing map directly; keySet, values
   * and entrySet return live views of it.
   */
  Map _map = new HashMap();

  @SuppressWarnings("unchecked")
  public Object put(Object key_, Object value_)
  { return _map.put(key_,value_);
  }

  public Object get(Object key_) {
    return _map.get(key_);
  }

  public Set keySet() {
    return _map.keySet();
  }

  public int size() {
    return _map.size();
  }

  public void clear() {
    _map.clear();
  }

  public boolean isEmpty() {
    return _map.isEmpty();
  }

  public boolean containsKey(Object key_) {
    return _map.containsKey(key_);
  }

  public boolean containsValue(Object value_) {
    return _map.containsValue(value_);
  }

  public Collection values() {
    return _map.values();
  }

  @SuppressWarnings("unchecked")
  public void putAll(Map t_) {
    _map.putAll(t_);
  }

  public Set entrySet() {
    return _map.entrySet();
  }

  public Object remove(Object key_)
  { return _map.remove(key_);
  }
}
