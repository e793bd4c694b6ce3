/*
 * Conversion failure whose messages are built with java.text.MessageFormat. Placeholders such as
 * {0} take the arguments, numbers get locale grouping, and a single quote in a format acts as a
 * quote character rather than text.
 */
package com.torneno.type.conversion;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.type.Datatype;

import java.text.MessageFormat;

public class TypeConversionException extends AppianException {

    public TypeConversionException(String format, Object... args) {
        super(MessageFormat.format(format, args));
    }

    public TypeConversionException(Throwable cause, String format, Object... args) {
        super(MessageFormat.format(format, args), cause);
    }

    public static TypeConversionException outOfRange(Exception e, Object value, Class<?> javaType) {
        // Uses the simple class name, giving messages such as "value 300 is out of range for
        // Byte".
        return new TypeConversionException(e, "value {0} is out of range for {1}", value, javaType.getSimpleName());
    }

    public static TypeConversionException toJavaUnsupported(Datatype appianType, Class<?> javaType) {
        return new TypeConversionException("unsupported conversion: {0} to {1}", appianType.getName(), javaType.getName());
    }

    public static TypeConversionException toAppianUnsupported(Datatype appianType, Class<?> javaType) {
        // The placeholders are swapped so the message names the Java class first, such as
        // "unsupported conversion: java.lang.Integer to" followed by the datatype name. The
        // arguments stay in the same order as in toJavaUnsupported.
        return new TypeConversionException("unsupported conversion: {1} to {0}", appianType.getName(), javaType.getName());
    }
}
