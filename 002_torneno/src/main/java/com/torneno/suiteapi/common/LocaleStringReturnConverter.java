/*
 * Return converter that rebuilds a LocaleString from the String the backend returns, using the
 * LocaleString(String) constructor, and maps null to null.
 */
package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.ReturnConverter;

public class LocaleStringReturnConverter implements ReturnConverter
{
  public Class getConversionClass()
  {
    return LocaleString.class;
  }

  public Object convert(Class c, Object o, ConversionMap m) throws ReturnException
  {
    if (o == null)
    {
      return null;
    }
    String value = (String)o;
    return new LocaleString(value);
  }
}
