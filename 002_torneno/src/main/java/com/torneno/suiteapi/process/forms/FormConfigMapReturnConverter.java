/*
 * getConversionClass names FormConfigMap as the target. The null overload yields null, and the
 * list overload fills a new map pair by pair.
 */
package com.torneno.suiteapi.process.forms;

import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.AbstractReturnConverter;
import com.torneno.kougar.mapper.returns.FromDictionary;
import com.torneno.kougar.mapper.returns.FromNull;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.process.forms.ExtendedFormConfig;

import java.util.List;
import java.util.Locale;

/**
 * This class provides logic to convert from the kougar model representation of FormConfigMap
 * into the object representation
 */
public class FormConfigMapReturnConverter extends AbstractReturnConverter implements FromNull, FromDictionary
{

  public Class getConversionClass()
  {
    return FormConfigMap.class;
  }

  public Object convert(final Class c_, final ReturnConversionMap m_)
  {
    // a null value converts to null
    return null;
  }

  public Object convert(final Class c_, final List l_, final ReturnConversionMap m_) throws ReturnException
  {
    final int n = l_.size();
    final FormConfigMap map = new FormConfigMap();
    for (int i = 0; i < n; i++) {
      // Each list entry is a two-slot array: slot 0 is converted to a Locale key and slot 1 is
      // requested as an ExtendedFormConfig. When a locale repeats, the last pair replaces the
      // earlier ones.
      final Object[] t = (Object[]) l_.get(i);
      map.put(m_.convert(Locale.class, t[0]),
              m_.convert(ExtendedFormConfig.class, t[1]));
    }
    return map;
  }
}
