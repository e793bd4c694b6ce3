/*
 * Converts big rational values between BigNumber and their string form. Parameters pass strings
 * through, turn a BigNumber into its string, keep null and reject anything else. Returns parse
 * strings back into BigNumber, treating null or an empty string as null.
 */
package com.torneno.suiteapi.common;

import com.torneno.core.data.BigNumber;
import com.torneno.kougar.mapper.exceptions.ParameterException;
import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

class BigRationalConverter extends TypeConverter {

  @Override
  public Object convertParameter(ParameterConversionMap m, Long typeId, Object value) throws InvalidTypeException {
    if (value instanceof String) {
      return value;
    } else if (value instanceof BigNumber) {
      return value.toString();
    } else if (value == null) {
      return null;
    } else {
      // Any other parameter type fails with a ParameterException that names BigNumber as the
      // expected class.
      throw new ParameterException(BigNumber.class, value, m);
    }
  }

  @Override
  public Object convertReturn(ReturnConversionMap m, Long typeId, Object returnObject) throws InvalidTypeException {
    if (returnObject == null) {
      return null;
    } else if (returnObject instanceof String) {
      String s = (String) returnObject;
      return (s.length() == 0) ? null : BigNumber.valueOf(s);
    } else if (returnObject instanceof BigNumber) {
      return returnObject;
    } else {
      // Other return types are first converted to String through the map, then parsed the same way
      // as a direct string.
      String s = (String) m.convert(String.class, returnObject);
      return ((s == null) || (s.length() == 0)) ? null : BigNumber.valueOf(s);
    }
  }
}
