/*
 * Converts record values between frontend and backend forms, one field at a time. It uses the type
 * service's instance property list for the record type as the schema. Element i is converted with
 * the type id of property i, through getParameter on the way in and getReturn on the way out. A
 * null value passes through as null. A length that differs from the property count raises an
 * exception, except for an empty array on return.
 */
package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.exceptions.ParameterException;
import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

import java.lang.reflect.Array;

class RecordConverter extends TypeConverter {

  @Override
  public Object convertParameter(
      ParameterConversionMap conversionMap, Long typeId, Object value)
    throws InvalidTypeException {
    if (value == null) {
      return null;
    }
    
    // The value must be an array, since Array.getLength throws IllegalArgumentException otherwise.
    // For example, a three-property record type given a two-element array fails the check below.
    int length = Array.getLength(value);
    NamedTypedValue[] props = aTypeService.getInstanceProperties(typeId);
    if (length != props.length) {
      String msg = "Record value length (" 
          + length 
          + ") does not match instance property length (" 
          + props.length
          + ")";
      throw new ParameterException(
          Object[].class,
          typeId,
          conversionMap,
          msg);
    }
    // The result keeps the incoming array's component type. Each converted element must fit that
    // type, or Array.set throws.
    Object backendValue = 
        Array.newInstance(value.getClass().getComponentType(), length); 
    int propsLength = props.length;
    for (int i = 0; i < propsLength; i++) {
      Long propTypeId = props[i].getInstanceType();
      // Each element is converted with the type id of the property at the same index, so field
      // order must match the property order.
      Object propValue = getParameter(conversionMap, propTypeId, Array.get(value, i));
      Array.set(backendValue, i, propValue);
    }
    return backendValue;
  }

  @Override
  public Object convertReturn(ReturnConversionMap returnMap, Long typeId,
      Object value) throws InvalidTypeException {
    if (value == null) {
      return null;
    }

    int length = Array.getLength(value);
    NamedTypedValue[] props = aTypeService.getInstanceProperties(typeId);
    if (length != props.length) {
      // An empty array on the return path means no record, so it returns null instead of failing
      // the length check.
      if (length == 0) {
        return null;
      }
      String msg = "Record value length (" 
          + length 
          + ") does not match instance property length (" 
          + props.length
          + ")";
      throw new ReturnException(
          Object[].class,
          value,
          returnMap,
          msg);
    }
    // The frontend result is always a plain Object[], whatever the backend array's component type.
    Object[] frontendValue = new Object[length];
    int propsLength = props.length;
    for (int i = 0; i < propsLength; i++) {
      frontendValue[i] = getReturn(returnMap, props[i].getInstanceType(), Array.get(value, i));
    }
    return frontendValue;
  }

}
