/*
 * Converts text parameters to UTF-8 byte arrays and byte-array returns back to Strings. On the way
 * in, byte arrays pass through unchanged, and null or any other type raises a ParameterException.
 * On the way out, null stays null, Strings pass through, and other types go through the map's
 * String conversion.
 */
package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.exceptions.ParameterException;
import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

import java.io.UnsupportedEncodingException;

class CharStringConverter extends TypeConverter{
    @Override
    public Object convertParameter(ParameterConversionMap m, Long typeId, Object parameterObject) throws InvalidTypeException {
        if (parameterObject instanceof String) {
            try {
                // UTF-8 is a charset every Java platform must support, so the catch below is not
                // expected to run; for example, "é" becomes two bytes.
                return ((String) parameterObject).getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new ParameterException(byte[].class, parameterObject, m, e);
            }
        } else if (parameterObject instanceof byte[]) {
            return parameterObject;
        } else {
            throw new ParameterException(byte[].class, parameterObject, m);
        }
    }

    @Override
    public Object convertReturn(ReturnConversionMap m, Long typeId, Object returnObject) throws InvalidTypeException {
        if (returnObject == null) {
            return null;
        } else if (returnObject instanceof byte[]) {
            try {
                return new String((byte[]) returnObject, "UTF-8");
            } catch (Exception e) {
                // Any failure while decoding surfaces as an IllegalArgumentException rather than a
                // ReturnException, and the original cause is dropped.
                throw new IllegalArgumentException("byte array must be valid for encoding UTF-8");
            }
        } else if (returnObject instanceof String) {
            return returnObject;
        } else {
            return m.convert(String.class, returnObject);
        }
    }
}
