/*
 * Converts values between the mapper's parameter and return forms by resolving the Java class for
 * a type id through the type service and passing class and value to the conversion map; subclasses
 * such as TimeConverter override convertParameter for one type. The protected helpers pick a
 * per-type converter, from the map or else from TypeConverterResolver, then call it, turning every
 * failure into InvalidTypeException. frontEndTypedValue relabels the two core character-string
 * type ids as the string type ids and keeps other ids.
 */
package com.torneno.suiteapi.common;

import com.torneno.core.type.CoreTypeLong;
import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.kougar.mapper.parameters.TypeParameterConversion;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.kougar.mapper.returns.TypeReturnConversion;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.TypeClassResolver;

public class  TypeConverter implements com.torneno.kougar.mapper.TypeConverter,
        TypeParameterConversion, TypeReturnConversion {

    /**
     * Looked up when each instance is constructed, using the administrator service context, so
     * constructing a converter requires ServiceLocator to return a type service.
     */
    protected final TypeService aTypeService = ServiceLocator
            .getTypeService(ServiceLocator
                    .getAdministratorServiceContext());

    /**
     * The state argument is ignored; this overload gives the same result as the three-argument
     * form.
     */
    public Object convertParameter(ParameterConversionMap m, Long typeId, Object value, TypeConverterState typeConverterState) throws InvalidTypeException
    {
        return convertParameter(m, typeId, value);
    }

    public Object convertParameter(ParameterConversionMap m, Long typeId, Object value) throws InvalidTypeException {
        Class<?> clazz = TypeClassResolver.getTypeClass(typeId, aTypeService);
        return m.convert(clazz, value);
    }

    public Object convertReturn(ReturnConversionMap m, Long typeId, Object value) throws InvalidTypeException {
        Class<?> clazz = TypeClassResolver.getTypeClass(typeId, aTypeService);
        return m.convert(clazz, value);
    }

    protected TypeParameterConversion getTypeParameterConversion(ParameterConversionMap m, Long typeId) throws InvalidTypeException {
        try {
            TypeParameterConversion typeParameterConversion = m.getParameterTypeConverter(typeId);
            if (typeParameterConversion == null) {
                // If no type converter found, use the type converter found with typeId directly
                typeParameterConversion = TypeConverterResolver.getTypeConverter(typeId);
            }
            return typeParameterConversion;
        }
        catch (InvalidTypeException e) {
            // An InvalidTypeException is rethrown as is and any other exception is wrapped, so
            // callers only see InvalidTypeException.
            throw e;
        }
        catch (Exception e) {
            throw new InvalidTypeException(e);
        }
    }

    protected Object getParameter(ParameterConversionMap m, Long typeId, Object value ) throws InvalidTypeException {
        TypeParameterConversion valueConverter = getTypeParameterConversion(m, typeId);
        try {
            return valueConverter.convertParameter(m, typeId, value);
        }
        catch (Exception e) {
            // Same rule as the lookup: an InvalidTypeException keeps its own message and cause,
            // and anything else, including runtime exceptions from the converter, is wrapped.
            if (e instanceof InvalidTypeException) {
                throw (InvalidTypeException)e;
            }
            else {
                throw new InvalidTypeException(e);
            }
        }
    }

    protected TypeReturnConversion getTypeReturnConversion(ReturnConversionMap m, Long typeId) throws InvalidTypeException {
        try {
            TypeReturnConversion typeReturnConversion = m.getReturnTypeConverter(typeId);
            if (typeReturnConversion  == null) {
                // If no type converter found, use the type converter found with typeId directly
                typeReturnConversion = TypeConverterResolver.getTypeConverter(typeId);
            }
            return typeReturnConversion;
        }
        catch (InvalidTypeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new InvalidTypeException(e);
        }
    }

    protected Object getReturn(ReturnConversionMap m, Long typeId, Object value) throws InvalidTypeException {
        TypeReturnConversion valueConverter = getTypeReturnConversion(m, typeId);
        try {
            return valueConverter.convertReturn(m, typeId, value);
        }
        catch (Exception e) {
            if (e instanceof InvalidTypeException) {
                throw (InvalidTypeException)e;
            }
            else {
                throw new InvalidTypeException(e);
            }
        }
    }
    /**
     * Relabels without converting the value: CHARSTRING becomes STRING and LIST_OF_CHARSTRING
     * becomes LIST_OF_STRING; any other id, including null, is kept in a new TypedValue.
     */
    protected static TypedValue frontEndTypedValue(Long typeId, Object value) {
        if (CoreTypeLong.CHARSTRING.equals(typeId)) {
            return new TypedValue(AppianTypeLong.STRING, value);
        }
        else if (CoreTypeLong.LIST_OF_CHARSTRING.equals(typeId)) {
            return new TypedValue(AppianTypeLong.LIST_OF_STRING, value);
        }
        return new TypedValue(typeId, value);
    }

    /**
     * Unlike the other overload, returns the same object when no relabel is needed and a new
     * TypedValue only for the two character-string instance types; null input gives null.
     */
    protected static TypedValue frontEndTypedValue(TypedValue tv) {
        if (tv == null) {
            return null;
        }
        Long it = tv.getInstanceType();
        if (CoreTypeLong.CHARSTRING.equals(it)) {
            return new TypedValue(AppianTypeLong.STRING, tv.getValue());
        }
        else if (CoreTypeLong.LIST_OF_CHARSTRING.equals(it)) {
            return new TypedValue(AppianTypeLong.LIST_OF_STRING, tv.getValue());
        }
        return tv;
    }
}
