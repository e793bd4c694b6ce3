/*
 * String counterpart of the Long id converter. Toward the platform, a String passes through and a
 * LocalStringId is reduced to getStringId; other classes are rejected. Toward Java, only
 * String.class is accepted as the target, except that a null value returns null whatever class is
 * asked for.
 */
package com.torneno.type.conversion;

import com.torneno.suiteapi.common.LocalStringId;

/**
 * The default Java type is passed as String.class, matching the String values both conversion
 * methods here work on.
 */
public class LocalStringIdTypeConverter extends AbstractTypeConverter {

    protected LocalStringIdTypeConverter(Long appianType) {
        super(appianType, String.class);
    }

    @Override
    protected Object convertToAppian(Object javaValue, Long appianTypeId) throws TypeConversionException {
        if (javaValue == null) {
            return null;
        } else if (javaValue instanceof String) {
            return javaValue;
        } else if (javaValue instanceof LocalStringId) {
            return ((LocalStringId)javaValue).getStringId();
        } else {
            throw TypeConversionException.toAppianUnsupported(appianType, javaValue.getClass());
        }
    }

    @Override
    protected Object convertToJava(Object appianValue, Class<?> javaType) throws TypeConversionException {
        String stringValue = castAppianValue(appianValue, String.class);
        if (stringValue == null || javaType == String.class) {
            return stringValue;
        } else {
            throw TypeConversionException.toJavaUnsupported(appianType, javaType);
        }
    }

}
