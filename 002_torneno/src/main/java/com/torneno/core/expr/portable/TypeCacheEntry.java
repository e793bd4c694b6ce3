package com.torneno.core.expr.portable;

import java.io.Serializable;
import java.util.Map;

import com.torneno.cache.CoupledKey;
import com.torneno.cache.CoupledKeyIndependent;
import com.torneno.cache.CoupledKeyShared;
import com.torneno.cache.CoupledValue;

/**
 * A fact about a data type that is cached beside it, in the slot {@link #getCoupledValueType()}
 * of the values cached under one key.
 */
abstract class TypeCacheEntry implements CoupledValue, Serializable {
  private static final long serialVersionUID = 1L;

  abstract int getCoupledValueType();

  /**
   * Adds this entry to the values cached under the key of the given type; when nothing is cached
   * under that key yet, a new entry is made for it.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  void addToCache(Map cache, int keyType, Object key) {
    // This key serves only the lookup. A new entry is stored under a shared key whose key set
    // holds this one key.
    CoupledKey lookup = new CoupledKeyIndependent(keyType, key);
    CoupledValuesForType values = (CoupledValuesForType) cache.get(lookup);
    if (values == null) {
      CoupledKeysForType keys = new CoupledKeysForType(new CoupledKey[] {});
      keys.addCoupledElementOrError(keyType, key, "Could not add key " + key);
      values = new CoupledValuesForType(new CoupledValue[] {});
      cache.put(new CoupledKeyShared(keyType, keys), values);
    }
    Object present = values.getElement(getCoupledValueType());
    // An equal fact already in the slot is kept as is. Only a different one forces the copy below.
    if (present != null && !present.equals(this)) {
      // The slots take one value each, so a newer fact goes into a copy that replaces the cached
      // values under every key they are stored under.
      CoupledValuesForType copy = new CoupledValuesForType(new CoupledValue[] {});
      // The copy takes every present slot except this entry's own, which is filled after the swap.
      for (int i = 0; i < copy.getCountOfElementTypes(); i++) {
        if (i != getCoupledValueType() && values.isElementTypePresent(i)) {
          copy.addCoupledElement(i, values.getElement(i));
        }
      }
      // The keys are copied to an array first, so the puts below do not run while the key set is
      // being iterated. The identity test finds every key that shares the old values object.
      for (Object k : cache.keySet().toArray()) {
        if (cache.get(k) == values) {
          cache.put(k, copy);
        }
      }
      values = copy;
    }
    values.addCoupledElement(getCoupledValueType(), this);
  }
}
