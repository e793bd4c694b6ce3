/*
 * Converts values of Variant-founded types between a front-end TypedValue and a two-element
 * backend array. The array holds the converted value first and the backend type id second, and
 * convertReturn reads the same layout back.
 */
package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.exceptions.ParameterException;
import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

import java.lang.reflect.Array;

class VariantConverter extends TypeConverter
{
    @Override
    public Object convertParameter(
        final ParameterConversionMap m,
        final Long typeId,
        final Object value)
    throws InvalidTypeException
    {
        if (value == null) {
            return null;
        }

        if (!(value instanceof TypedValue)) {
            throw new ParameterException(TypedValue.class, value, m, "Not a TypedValue");
        }
        final TypedValue tv = (TypedValue) value;
        final Long tvTypeId = tv.getInstanceType();
        final Object tvBackendValue = getParameter(m, tvTypeId, tv.getValue());
        // The map turns the TypedValue's Long instance type into the Integer stored second. The
        // value itself is converted for its own instance type, not for typeId.
        final Integer tvBackendType = (Integer)m.convert(Long.class, tvTypeId);
        return new Object[] {tvBackendValue, tvBackendType};
    }

    @Override
    public Object convertReturn(
        final ReturnConversionMap m,
        final Long typeId,
        final Object value)
    throws InvalidTypeException
    {
        if (value == null) {
            return null;
        }
        // Array.getLength throws IllegalArgumentException for a value that is not an array, so
        // only arrays reach this length test.
        if (Array.getLength(value) != 2) {
            final String msg = "Value must be of length two for type " + typeId + " whose foundation is Variant";
            throw new ReturnException(Object[].class, typeId, m, msg);
        }

        final Long tvTypeId = (Long)m.convert(Long.class, Array.get(value, 1));
        // A null type id at index 1 yields null, and the value at index 0 is then not converted.
        if (tvTypeId == null) {
            return null;
        }
        final Object tvValue = getReturn(m, tvTypeId, Array.get(value, 0));
        return frontEndTypedValue(tvTypeId, tvValue);
    }
}
