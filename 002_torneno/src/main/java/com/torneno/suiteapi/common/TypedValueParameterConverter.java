/*
 * Flattens a TypedValue into a list of three-element entries, one per bean property, for the back
 * end. The "value" property is converted according to the TypedValue's own instance type, through
 * a converter registered in the map or else one from TypeConverterResolver. Other properties are
 * converted by their declared type. The "type" and "multiple" properties are skipped, and
 * "instanceType" is renamed to "type". A TypeConverterState is created for each TypedValue to
 * carry its clear-password flag into the type converter.
 */
package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.exceptions.ParameterException;
import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.kougar.mapper.parameters.ParameterConverter;
import com.torneno.kougar.mapper.parameters.TypeParameterConversion;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.util.AppianPropertyDescriptor;
import com.torneno.util.PropertyDescriptorStore;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class TypedValueParameterConverter implements ParameterConverter
{
  private static final String LOG_NAME = TypedValueParameterConverter.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  public Object convert(Class c, Object o, ConversionMap m) throws ParameterException
  {
    if (o == null)
    {
      return null;
    }

    ParameterConversionMap pcm = (ParameterConversionMap) m;

    if (c == Object.class)
    {
      // No specific target class was requested: convert by the runtime class of the value.
      c = o.getClass();
      return pcm.convert(c, o);
    }

    TypedValue tv = (TypedValue) o;
    TypeConverterState typeConverterState = createTypeConverterState(tv);
    try
    {
      AppianPropertyDescriptor[] pds = PropertyDescriptorStore.getPropertyDescriptors(o.getClass());
      // Each entry holds the back-end name, the converted value and a null third slot. For
      // example, the instanceType property yields an entry whose name is "type".
      List<Object[]> list = new ArrayList<>(pds.length);
      for (int i = 0; i < pds.length; i++)
      {
        AppianPropertyDescriptor pd = pds[i];
        // Access failures on one property are logged and the property dropped; only a getter that
        // throws or a value that cannot be converted aborts the whole conversion.
        try
        {
          if (skipProperty(pd.getName()))
          {
            continue;
          }

          String propertyName = getBackendPropertyName(pd.getName());
          Object convertedValue = getBackendValue(pcm, tv, pd, typeConverterState);

          list.add(new Object[] { propertyName, convertedValue, null });
        }
        catch (IllegalAccessException  e)
        {
          String className = (c != null) ? c.getName() : "null";
          LOG.error("unable to access property <" + pd.getName() + "> in <" + className + ">", e);
        }
        catch (InvocationTargetException e)
        {
          String className = (c != null) ? c.getName() : "null";
          LOG.error("unexpected exception while accessing property <" + pd.getName() + "> in <" + className + ">", e.getTargetException());
          throw new ParameterException(c, o, pcm);
        }
        catch (InvalidTypeException e)
        {
          LOG.error("unable to convert property <" + pd.getName() + "> in <" + c + ">", e);
          throw new ParameterException(c, o, pcm);
        }
        catch (Exception e)
        {
          LOG.error("unable to access property <" + pd.getName() + "> in <" + c + ">",e);
        }
      }
      return list;
    }
    catch (IntrospectionException e)
    {
      LOG.error("unable to introspect bean class <" + c + ">", e);
      throw new ParameterException(c, o, pcm);
    }
  }

  /**
   * "value" is converted according to tv's instance type, not the property's declared class. Any
   * other property is read through its cached getter and converted as its declared property type.
   */
  Object getBackendValue(ParameterConversionMap pcm, TypedValue tv, AppianPropertyDescriptor pd, TypeConverterState typeConverterState) throws Exception
  {
    String propertyName = pd.getName();
    if ("value".equals(propertyName))
    {
      return convertValue(pcm, tv.getInstanceType(), tv.getValue(), typeConverterState);
    }
    else if ("type".equals(propertyName))
    {
      return convertInstanceType(pcm, tv.getInstanceType());
    }
    else
    {
      // The cached read method is invoked with no arguments. An exception thrown by the getter
      // arrives wrapped in InvocationTargetException, which convert treats as fatal.
      Object valueToConvert = pd.getCachedReadMethod().invoke(tv, (Object[]) null);
      return pcm.convert(pd.getPropertyType(), valueToConvert);
    }
  }

  boolean skipProperty(String propertyName)
  {
    // The "type" and "multiple" properties are not sent to the back end
    return propertyName.equals("type") || propertyName.equals("multiple");
  }

  String getBackendPropertyName(String propertyName)
  {
    // The back end expects "instanceType" under the name "type"
    return propertyName.equals("instanceType") ? "type" : propertyName;
  }

  /**
   * A new state is built for every TypedValue, so one value's clear-password flag never carries
   * over to the next.
   */
  TypeConverterState createTypeConverterState(TypedValue tv)
  {
    TypeConverterState typeConverterState = new TypeConverterState();
    typeConverterState.setClearPassword(tv.clearPasswordOnTransport());
    return typeConverterState;
  }

  /**
   * A conversion registered in the map for typeId takes precedence, and it is called without the
   * state. Only the fallback resolver converter receives typeConverterState. Any other exception
   * is logged and wrapped in InvalidTypeException, which convert turns into a ParameterException.
   */
  Object convertValue(ParameterConversionMap m, Long typeId, Object value, TypeConverterState typeConverterState) throws InvalidTypeException
  {
    try
    {
      TypeParameterConversion typeParameterConversion = m.getParameterTypeConverter(typeId);
      if (typeParameterConversion != null)
      {
        return typeParameterConversion.convertParameter(m, typeId, value);
      }

      TypeConverter tc = TypeConverterResolver.getTypeConverter(typeId);
      return tc.convertParameter(m,typeId,value, typeConverterState);
    }
    catch (InvalidTypeException e)
    {
      LOG.error("Cannot convert TypedValue",e);
      throw e;
    }
    catch (Exception e)
    {
      LOG.error("Cannot convert TypedValue",e);
      throw new InvalidTypeException(e);
    }
  }


  protected Integer convertInstanceType(ParameterConversionMap m, Long typeId)
  {
    return (Integer) m.convert(Long.class, typeId);
  }

  public Class getConversionClass()
  {
    return TypedValue.class;
  }

  /**
   * Object is declared because the result is either a list of entries or whatever the conversion
   * by runtime class returns.
   */
  @Override
  public Class getDestinationClass()
  {
    return Object.class;
  }
}
