/*
 * Converts list datatypes element by element, using the converter the resolver returns for the
 * list's element type. Java arrays, including primitive ones, and any Iterable become an Object[]
 * of element values. A platform array goes back to a Java array of the requested component type.
 * The two directions treat emptiness differently: null or empty Java input becomes a shared
 * zero-length array, while a null or empty platform array becomes null.
 */
package com.torneno.type.conversion;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.util.DatatypeUtils;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ListTypeConverter extends AbstractTypeConverter {

    /**
     * Shared by every empty conversion; being zero-length, it has no contents a caller could
     * change.
     */
    private static final Object[] EMPTY_ARRAY = new Object[0];

    private final Long elementType;
    private final TypeConverterResolver resolver;

    public ListTypeConverter(TypeConverterResolver resolver, Long appianType) {
        super(appianType, Object[].class);
        // The element datatype id, read once from the list datatype; every element in both
        // directions is converted as this type.
        this.elementType = DatatypeUtils.getDatatype(appianType).getTypeof();
        this.resolver = resolver;
    }

    @Override
    protected Object convertToAppian(Object javaValue, Long appianTypeId) throws TypeConversionException {
        // Null elements stay null, and non-null TypedValue elements keep only their value,
        // dropping their own type id. For example, a two-element input whose second element is
        // null gives a two-slot array whose second slot is null.
        List<Object> list = convertToList(javaValue);
        if (list.size() == 0) {
            return EMPTY_ARRAY;
        }
        Object[] array = new Object[list.size()];
        for (int i = 0; i < array.length; i++) {
            TypedValue element = elementToTypedValue(list.get(i));
            array[i] = element == null ? null : element.getValue();
        }
        return array;
    }

    protected TypedValue elementToTypedValue(Object elementValue) throws TypeConversionException {
        if (elementValue == null) {
            return null;
        } else if (elementValue instanceof TypedValue) {
            return (TypedValue)elementValue;
        } else {
            return getConverter().toAppian(elementValue);
        }
    }

    /**
     * The converter is looked up through the resolver for every element rather than stored, and an
     * unknown element type surfaces as TypeConversionException.
     */
    protected TypeConverter getConverter() throws TypeConversionException {
        try {
            return resolver.getConverter(elementType);
        } catch (InvalidTypeException e) {
            throw new TypeConversionException(e, "unable to find a resolver for list elements of type [{0}]", elementType);
        }
    }

    @Override
    protected Object convertToJava(Object appianValue, Class<?> javaArrayType) throws TypeConversionException {
        if (!javaArrayType.isArray()) {
            throw new TypeConversionException("unable to convert list type {0} to non-list type {1}", appianType.getName(), javaArrayType.getName());
        }
        Object[] appianArray = castAppianValue(appianValue, Object[].class);
        if (appianArray != null && appianArray.length != 0) {
            Class<?> javaElementType = javaArrayType.getComponentType();
            // For a primitive component type such as int, Array.set unwraps each converted value,
            // and a null element there makes Array.set throw IllegalArgumentException.
            Object javaArray = Array.newInstance(javaElementType, appianArray.length);
            for (int i = 0; i < appianArray.length; i++) {
                Array.set(javaArray, i, elementToJava(appianArray[i], javaElementType));
            }
            return javaArrayType.cast(javaArray);
        } else {
            return null; // a missing or empty list becomes null
        }
    }

    protected Object elementToJava(Object elementValue, Class<?> javaType) throws TypeConversionException {
        if (elementValue == null) {
            return null;
        } else {
            // Bare values are tagged with the list's element type before conversion, while values
            // already in a TypedValue keep their own type.
            if (!(elementValue instanceof TypedValue)) {
                elementValue = new TypedValue(elementType, elementValue);
            }
            return getConverter().toJava((TypedValue)elementValue, javaType);
        }
    }

    private List<Object> convertToList(Object javaValue) throws TypeConversionException {
        if (javaValue == null) {
            return Collections.emptyList();
        } else {
            List<Object> list = new LinkedList<Object>();
            // Reflection reads both object and primitive arrays, so an int[] yields boxed
            // Integers.
            if (javaValue.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(javaValue); i++) {
                    list.add(Array.get(javaValue, i));
                }
            } else if (javaValue instanceof Iterable) {
                for (Iterator<?> i = ((Iterable<?>)javaValue).iterator(); i.hasNext();) {
                    list.add(i.next());
                }
            } else {
                throw new TypeConversionException("value is supposed be something list-like, but instead it's a {0}", javaValue.getClass().getName());
            }
            return list;
        }
    }

}
