/*
 * Rebuilds TypedValue objects from returned data. A returned list is first turned into a map by
 * MapReturnConverter, and then its "type" and "value" entries drive the conversion. The return
 * converter registered in the map for the type id wins; otherwise TypeConverterResolver supplies
 * one. A missing or marker type id yields null, and so does the no-value convert overload.
 */
package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.AbstractReturnConverter;
import com.torneno.kougar.mapper.returns.FromDictionary;
import com.torneno.kougar.mapper.returns.FromNull;
import com.torneno.kougar.mapper.returns.MapReturnConverter;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.kougar.mapper.returns.TypeReturnConversion;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

class TypedValueReturnConverter extends AbstractReturnConverter implements FromNull, FromDictionary
{
  private static final String LOG_NAME = TypedValueReturnConverter.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  /**
   * This equals Integer.MIN_VALUE. A type id with this value is read as no type, so the conversion
   * yields null.
   */
  private static final int NULL_INT = -2147483648;

  private static final MapReturnConverter mapReturnConverter = new MapReturnConverter();

  public Class getConversionClass()
  {
    return TypedValue.class;
  }

  /**
   * For a returned null, the result is a null TypedValue.
   */
  public Object convert(Class d_, ReturnConversionMap m_)
  {
    return null;
  }

  public Object convert(Class d_, List l_, ReturnConversionMap m_) throws ReturnException
  {
    Map map = (Map) mapReturnConverter.convert(Map.class, l_, m_);

    try
    {
      return convert(m_, map.get("type"), map.get("value"));
    }
    catch (InvalidTypeException e)
    {
      throw new ReturnException(d_, l_, m_, e);
    }
  }

  protected TypedValue convert(ReturnConversionMap m_, Object instanceTypeObject_, Object value)
  throws InvalidTypeException
  {
    if (instanceTypeObject_ == null)
    {
      return convert(m_, (Long)null, value);
    }
    // The number is narrowed with intValue before the marker check. For example, a Long 5 becomes
    // the instance type 5, while Integer.MIN_VALUE becomes null, and the result is then null.
    int typeId = ((Number)instanceTypeObject_).intValue();
    Long instanceType = (typeId == NULL_INT) ? null : Long.valueOf(typeId);
    return convert(m_, instanceType, value);
  }

  /**
   * A null instance type gives null whatever the value is, so no converter is looked up.
   */
  protected TypedValue convert(ReturnConversionMap m_, Long instanceType_, Object value) throws InvalidTypeException
  {
    if (instanceType_ == null)
    {
      return null;
    }

    Object frontendValue;
    // The success flag lets the finally block log every failure, including a rethrown
    // InvalidTypeException, while staying silent when the conversion succeeds.
    boolean success = false;
    try
    {
      TypeReturnConversion typeReturnConversion = m_.getReturnTypeConverter(instanceType_);
      if (typeReturnConversion == null)
      {
        typeReturnConversion = TypeConverterResolver.getTypeConverter(instanceType_);
      }
      frontendValue = typeReturnConversion.convertReturn(m_,instanceType_,value);
      success = true;
    }
    catch (InvalidTypeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new InvalidTypeException(e);
    }
    finally
    {
      if (!success)
      {
        LOG.error("Error converting value of type " + instanceType_);
      }
    }

    return new TypedValue(instanceType_, frontendValue);
  }

}
