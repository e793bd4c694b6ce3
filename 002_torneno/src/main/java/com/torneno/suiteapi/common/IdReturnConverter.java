/*
 * Turns a mapper string result back into an Id, and a null or empty string yields null instead of
 * an Id.
 */
package com.torneno.suiteapi.common;

import com.torneno.core.expr.Id;
import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.AbstractReturnConverter;
import com.torneno.kougar.mapper.returns.FromNull;
import com.torneno.kougar.mapper.returns.FromSymbol;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.google.common.base.Strings;

/**
 * Convert between Kougar types and {@link Id} types
 */
final class IdReturnConverter extends AbstractReturnConverter implements FromSymbol, FromNull {
  public Class getConversionClass() {
    return Id.class;
  }

  public Object convert(Class conversionClass, String value, ReturnConversionMap convMap) throws ReturnException {
    return Strings.isNullOrEmpty(value) ? null : new Id(value);
  }

  /**
   * A null result goes through the string path with a null value, so it also yields null.
   */
  public Object convert(Class conversionClass, ReturnConversionMap convMap) throws ReturnException {
    return convert(conversionClass, null, convMap);
  }
}
