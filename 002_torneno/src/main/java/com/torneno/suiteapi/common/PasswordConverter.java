/*
 * Converts password and list-of-password parameters for the backend. When the converter state asks
 * for passwords to be cleared, the real value is never passed on: it is replaced by null or by an
 * empty string array.
 */
package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.TypeClassResolver;

class PasswordConverter extends TypeConverter {
  private static final String CLASS_NAME = PasswordConverter.class.getName();
  
  /**
   * Frontend request key.
   * TypeConverterState derives instances of this key.
   */
  final static String CLEAR_PASSWORD = CLASS_NAME + ".clearpassword";

  @Override
  public Object convertParameter(ParameterConversionMap conversionMap,
      Long typeId, Object value, TypeConverterState state) 
    throws InvalidTypeException {
    // The state decides per call whether the password value is dropped or forwarded.
    boolean clearPasswordOnTransport = state.isClearPassword();
    Class<?> classMapping = TypeClassResolver.getTypeClass(typeId, aTypeService);

    // A single password is converted as null when clearing, or as the given value otherwise.
    if (AppianTypeLong.PASSWORD.equals(typeId)) { 
      return conversionMap.
          convert(classMapping,
              clearPasswordOnTransport ? null : value);
    } else if (AppianTypeLong.LIST_OF_PASSWORD.equals(typeId)) {
      // A list of passwords is replaced by a zero-length String array rather than null, so the
      // target still receives an array.
      return conversionMap.
          convert(classMapping,
              clearPasswordOnTransport ? new String[0] : value);
    } else {
      // Only the two password type ids are accepted; any other id is rejected here.
      throw new IllegalStateException(CLASS_NAME 
          + " unable to handle a non-password type: " 
          + typeId);
    }
  }

}
