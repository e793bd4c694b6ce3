/*
 * Converts sentinel-typed values as strings. A parameter goes through the shared
 * StorageStringSentinel instance's toTypedValueStorage, and a return value goes through its
 * internedStorageValueOf. Both calls are tagged Type.SENTINEL, and the conversion map then handles
 * the result as a String.
 */
package com.torneno.suiteapi.common;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.storage.StorageStringSentinel;
import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

class SentinelConverter extends TypeConverter {

  @Override
  public Object convertParameter(ParameterConversionMap m, Long typeId, Object value) throws InvalidTypeException {
    String targetValue = StorageStringSentinel.getInstance().toTypedValueStorage(Type.SENTINEL, value);
    return m.convert(String.class, targetValue);
  }

  @Override
  public Object convertReturn(ReturnConversionMap m, Long typeId, Object value) throws InvalidTypeException {
    // Unlike the parameter path, this uses internedStorageValueOf rather than a from-storage
    // counterpart, so the string the map receives is whatever that method yields.
    String storageValue = StorageStringSentinel.getInstance().internedStorageValueOf(Type.SENTINEL, value);
    return m.convert(String.class, storageValue);
  }
}
