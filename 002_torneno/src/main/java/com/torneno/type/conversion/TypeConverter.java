package com.torneno.type.conversion;

import com.torneno.suiteapi.type.TypedValue;

/**
 * Implementors convert values in both directions between a single Appian type id
 * and an associated Java type class.
 */
public interface TypeConverter {

    /**
     * Returns the Appian type id handled by this converter.
     */
    public Long getAppianType();

    /**
     * Returns the java class which the converter converts to when the caller doesn't
     * request a specific class.
     */
    public Class<?> getDefaultJavaType();

    /**
     * Conversion java to appian
     * @param javaValue the java value
     * @return an appian value
     */
    public TypedValue toAppian(Object javaValue) throws TypeConversionException;

    /**
     * Conversion from appian to java.
     * @param appianValue the appian value to convert
     * @param javaType the type to convert to
     * @return the converted java value, which is an instance of javaType.
     */
    public <J> J toJava(TypedValue appianValue, Class<J> javaType) throws TypeConversionException;
    
}
