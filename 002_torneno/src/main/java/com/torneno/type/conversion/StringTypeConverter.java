/*
 * Converts the text datatype to and from String, Boolean, Character, Locale, char[] and byte[],
 * choosing the branch by the category TypeSwitch assigns to the Java class. The directions are not
 * symmetric: Boolean is a valid target toward Java but is rejected toward the platform.
 */
package com.torneno.type.conversion;

import com.torneno.i18n.LocaleRepository;
import com.torneno.type.AppianTypeLong;

import java.io.UnsupportedEncodingException;

public class StringTypeConverter extends AbstractTypeConverter {

    public StringTypeConverter() {
        super(AppianTypeLong.STRING, String.class);
    }

    @Override
    protected Object convertToJava(Object appianValue, Class<?> javaType) throws TypeConversionException {
        String stringValue = castAppianValue(appianValue, String.class);
        if (stringValue == null) {
            return null;
        }
        switch (TypeSwitch.lookup(javaType)) {
            case STRING:
                return stringValue;
            case BOOLEAN:
                // Boolean.valueOf ignores case, so "TRUE" gives true and any other text, such as
                // "yes", gives false.
                return Boolean.valueOf(stringValue);
            case CHARACTER:
                // Only the first character is kept, so "abc" gives 'a'. An empty string throws
                // StringIndexOutOfBoundsException, which is not wrapped.
                return stringValue.charAt(0);
            case LOCALE:
                return LocaleRepository.getLocale(stringValue);
            case CHAR_ARRAY:
                return stringValue.toCharArray();
            case BYTE_ARRAY:
                try {
                    // UTF-8 uses one to four bytes per character, so "é" becomes two bytes. The
                    // catch is required because this String-named overload declares the checked
                    // exception, and every Java platform must support UTF-8.
                    return stringValue.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new TypeConversionException(e, "error converting string {0} to UTF-8 bytes", stringValue);
                }
            default:
                throw TypeConversionException.toJavaUnsupported(appianType, javaType);
        }
    }

    @Override
    protected Object convertToAppian(Object javaValue, Long appianTypeId) throws TypeConversionException {
        if (javaValue == null) {
            return null;
        }
        Class<?> javaType = javaValue.getClass();
        switch (TypeSwitch.lookup(javaType)) {
            case STRING:
            case CHARACTER:
            case LOCALE:
                // Locale.toString gives forms such as en_US; a Character becomes a one-character
                // string.
                return javaValue.toString();
            case CHAR_ARRAY:
                return new String((char[]) javaValue);
            case BYTE_ARRAY:
                try {
                    return new String((byte[]) javaValue, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new TypeConversionException(e, "error converting UTF-8 bytes to string");
                }
            default:
                throw TypeConversionException.toAppianUnsupported(appianType, javaType);
        }
    }

}
