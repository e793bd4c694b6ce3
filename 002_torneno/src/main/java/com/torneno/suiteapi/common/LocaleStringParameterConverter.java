/*
 * Parameter converter that sends a LocaleString to the backend as its encoded String form, letting
 * null through unchanged; getConversionClass and getDestinationClass declare that
 * LocaleString-to-String pairing.
 */
package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.exceptions.ParameterException;
import com.torneno.kougar.mapper.parameters.ParameterConverter;

public class LocaleStringParameterConverter implements ParameterConverter
{
  public Object convert(Class c, Object o, ConversionMap m) throws ParameterException
  {
    if (o == null)
    {
      return null;
    }

    LocaleString ls = (LocaleString)o;
    return ls.toEncodedString();
  }

  public Class getDestinationClass()
  {
    return String.class;
  }

  public Class getConversionClass()
  {
    return LocaleString.class;
  }
}
