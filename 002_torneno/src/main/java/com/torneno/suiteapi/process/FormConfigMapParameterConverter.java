/*
 * Turns a FormConfigMap into a list of two-element arrays, one per entry, in the map's iteration
 * order. Each array holds the converted locale and the converted form config.
 */
package com.torneno.suiteapi.process;

import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.exceptions.ParameterException;
import com.torneno.kougar.mapper.parameters.ParameterConverter;
import com.torneno.suiteapi.process.forms.FormConfig;
import com.torneno.suiteapi.process.forms.FormConfigMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sends a FormConfigMap as the list of {locale, form config} pairs that
 * FormConfigMapReturnConverter reads back; null passes through.
 */
public class FormConfigMapParameterConverter implements ParameterConverter
{
  public Object convert(Class c, Object o, ConversionMap m) throws ParameterException
  {
    if (o == null)
    {
      return null;
    }

    // Any argument that is not a FormConfigMap throws ClassCastException.
    final FormConfigMap map = (FormConfigMap) o;
    final List<Object[]> list = new ArrayList<Object[]>();
    for (Map.Entry<Locale, FormConfig> entry : map.entrySet())
    {
      final FormConfig fc = entry.getValue();
      // The value is converted by its runtime class, so a subclass of FormConfig uses its own
      // converter. A null config stays null at index 1.
      list.add(new Object[] {m.convert(Locale.class, entry.getKey()),
                             fc == null ? null : m.convert(fc.getClass(), fc)});
    }
    return list;
  }

  public Class getDestinationClass()
  {
    return List.class;
  }

  public Class getConversionClass()
  {
    return FormConfigMap.class;
  }
}
