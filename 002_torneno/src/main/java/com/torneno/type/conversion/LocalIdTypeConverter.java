/*
 * Converts an id datatype held as a Long. Toward the platform, a Long passes through and a LocalId
 * is reduced to its getId value; any other class is rejected. Toward Java, only Long is a valid
 * target, though a null value is returned as null for any requested class.
 */
package com.torneno.type.conversion;

import com.torneno.suiteapi.common.LocalId;

public class LocalIdTypeConverter extends AbstractTypeConverter {

    protected LocalIdTypeConverter(Long appianType) {
        super(appianType, Long.class);
    }

    @Override
    protected Object convertToAppian(Object javaValue, Long appianTypeId) throws TypeConversionException {
        if (javaValue == null) {
            return null;
        } else if (javaValue instanceof Long) {
            return javaValue;
        } else if (javaValue instanceof LocalId) {
            return ((LocalId)javaValue).getId();
        } else {
            throw TypeConversionException.toAppianUnsupported(appianType, javaValue.getClass());
        }
    }

    @Override
    protected Object convertToJava(Object appianValue, Class<?> javaType) throws TypeConversionException {
        Long longValue = castAppianValue(appianValue, Long.class);
        if (longValue == null || javaType == Long.class) {
            return longValue;
        } else {
            throw TypeConversionException.toJavaUnsupported(appianType, javaType);
        }
    }

}
