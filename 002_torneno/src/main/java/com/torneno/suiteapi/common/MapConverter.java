/*
 * Converts maps of typed values to and from the backend's array form, where a map is {keys, null,
 * values, attributes} and each value is a pair of value and type id. convertParameter flattens
 * keys to strings and converts each value through the inherited getParameter; the convertReturn
 * overloads check the array shape, then rebuild a LinkedHashMap in key order, using getReturn per
 * value. Hidden attributes on a LinkedHashMapWithAttributes travel as the fourth element and are
 * restored on the way back.
 */
package com.torneno.suiteapi.common;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.data.LinkedHashMapWithAttributes;
import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.PortableTypedValue;
import com.torneno.core.expr.portable.Thunk;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

class MapConverter extends TypeConverter
{
  private static final Logger LOG = Logger.getLogger(MapConverter.class);

  public Object convertParameter(ParameterConversionMap m, Long typeId, Object value) throws InvalidTypeException
  {
    // A null or an Object[] is taken to be in backend form already and is returned as is.
    if (value == null || value instanceof Object[])
      return value;

    @SuppressWarnings("unchecked")
    Map<PortableTypedValue, PortableTypedValue> map = (Map<PortableTypedValue, PortableTypedValue>)value;

    ImmutableDictionary hiddenAttributes = null;
    if (map instanceof LinkedHashMapWithAttributes)
    {
      LinkedHashMapWithAttributes lhmwa = (LinkedHashMapWithAttributes)map;
      hiddenAttributes = lhmwa.getHiddenAttributes();
    }

    // keys and values are filled in entry order with one shared index, so keys[i] always belongs
    // with values[i].
    int size = map.size();
    String[] keys = new String[size];
    Object[] values = new Object[size];

    int i = 0;
    for (Map.Entry<PortableTypedValue, PortableTypedValue> entry : map.entrySet())
    {
      PortableTypedValue entryKey = entry.getKey();
      Object keyValue = null;
      if (entryKey != null)
      {
        keyValue = entryKey.getValue();
      }
      // Keys are sent as text: a null key or null key value becomes a null string, anything else
      // its toString.
      String s = (keyValue != null) ? keyValue.toString() : null;
      keys[i] = s;
      PortableTypedValue entryValue = entry.getValue();
      if (entryValue != null)
      {
        Long instanceType = entryValue.getInstanceType();
        Object instanceValue = getParameter(m, instanceType, entryValue.getValue());
        // Integer results are packed as int[] rather than Object[]; the return path accepts both
        // pair forms. A null entry value leaves values[i] null.
        if (instanceValue instanceof Integer)
        {
          values[i] = new int[] { (Integer)instanceValue, instanceType.intValue() };
        }
        else
        {
          values[i] = new Object[] { instanceValue, instanceType.intValue() };
        }
      }
      i++;
    }

    if (hiddenAttributes != null)
    {
      try
      {
        Map<PortableTypedValue, PortableTypedValue> hiddenAttributesMap = hiddenAttributes.toTypedValueStorage();
        // The attributes are converted recursively as a map; if that throws, the error is logged
        // and the map is sent without them.
        Object hiddenAttributesAsParameter = convertParameter(m, AppianTypeLong.MAP, hiddenAttributesMap);
        return new Object[] { keys, null, values, new Object[] { hiddenAttributesAsParameter, 252 } };
      }
      catch (Exception e)
      {
        LOG.error("Could not convert hidden attributes in MapConverter", e);
      }
    }

    return new Object[] { keys, null, values, null };
  }

  public Object convertReturn(ReturnConversionMap m, Long typeId, Object value) throws InvalidTypeException
  {
    if (value == null)
    {
      return null;
    }
    // Anything other than an Object[] is rejected here, whereas convertParameter treats non-arrays
    // as maps.
    if (!(value instanceof Object[]))
    {
      throw new ReturnException(Object[].class, value, m, "Map value not an array");
    }
    return convertReturn(m, (Object[])value);
  }

  public Object convertReturn(ReturnConversionMap m, Object[] value) throws InvalidTypeException
  {
    int mapLength = value.length;
    if (!(mapLength >= 2 && mapLength <= 4))
    {
      throw new ReturnException(Object[].class, value, m, "Map value length (" + mapLength + ") does not match expected length (2..4)");
    }
    Object keysObject = value[0];
    if (keysObject == null)
    {
      return null;
    }
    // For {keys, values} the values sit at index 1; for {keys, null, values} or {keys, null,
    // values, attributes} they sit at index 2.
    Object valuesObject = value[mapLength == 2 ? 1 : 2]; // 2 is keys,values; otherwise (keys,null,values,attrs)
    if (valuesObject == null)
    {
      return null;
    }

    return convertReturn(m, value, keysObject, Record.objectArrayOf(valuesObject));
  }

  private void validateConvertReturn(ReturnConversionMap m, Object[] value, Object[] mapKeys, Object[] mapValues)
  {
    int keysLength = mapKeys.length;
    int valuesLength = mapValues.length;
    if (keysLength != valuesLength)
    {
      // With 3 keys and 2 values the message reads "Map components lengths mismatched (3//2)".
      String msg = "Map components lengths mismatched (" + keysLength + "//" + valuesLength + ")";
      throw new ReturnException(Object[].class, value, m, msg);
    }
  }

  private ImmutableDictionary determineConvertReturnHiddenAttributesValue(Object hiddenAttributesObject)
  {
    // Accepts the two pair shapes that convertParameter emits, [value, type] as Object[] or int[],
    // and builds the dictionary through the storage of the given type; any other input, including
    // null, yields null.
    if (hiddenAttributesObject instanceof Object[])
    {
      Object[] array = (Object[])hiddenAttributesObject;
      Type hiddenAttributesType = Type.getType((Number)array[1]);
      return (ImmutableDictionary)hiddenAttributesType.getStorage().storageValueOf(hiddenAttributesType, array[0]);
    }
    else if (hiddenAttributesObject instanceof int[])
    {
      int[] array = (int[])hiddenAttributesObject;
      Type hiddenAttributesType = Type.getType(Integer.valueOf(array[1]));
      return (ImmutableDictionary)hiddenAttributesType.getStorage().storageValueOf(hiddenAttributesType, array[0]);
    }
    return null;
  }

  private static String safeClassName(Object o) {
    return o != null ? o.getClass().toString() : "";
  }

  private static String annotateMessage(Object o) {
    return "[" + o + ":" + safeClassName(o) + "]";
  }
  
  public Object convertReturn(ReturnConversionMap m, Object[] value, Object mapKeysObject, Object[] mapValues) throws InvalidTypeException
  {
    Object[] mapKeys = (Object[])mapKeysObject;
    validateConvertReturn(m, value, mapKeys, mapValues);

    // Hidden attributes are only looked for when the array has four elements.
    Object hiddenAttributesValue = determineConvertReturnHiddenAttributesValue((value.length == 4) ? value[3] : null);

    Map<PortableTypedValue, PortableTypedValue> map;

    if (hiddenAttributesValue != null)
    {
      map = new LinkedHashMapWithAttributes((ImmutableDictionary)hiddenAttributesValue);
    }
    else
    {
      map = new LinkedHashMap<PortableTypedValue, PortableTypedValue>();
    }

    // Fetched once and reused for every key and value created in the loop.
    Thunk thunk = EvaluationEnvironment.getThunk();

    int keysLength = mapKeys.length;
    for (int i = 0; i < keysLength; i++)
    {
      Object key = mapKeys[i];
      Object mapElement = mapValues[i];
      try
      {
        if (key != null)
        {
          key = key.toString();
        }
        // Each key becomes a STRING typed value; a null key is wrapped as is.
        PortableTypedValue tvKey = thunk.newTypedValue(AppianTypeLong.STRING, key);
        long typeId;
        Object storageValue;
        // An Object[] pair with a non-numeric type, or an element that is neither pair form
        // (including null), is stored as a NULL typed value.
        if (mapElement instanceof Object[])
        {
          Object[] mapElements = (Object[])mapElement;
          Object typeObject = mapElements[1];
          if (typeObject instanceof Number)
          {
            typeId = ((Number)typeObject).longValue();
            storageValue = getReturn(m, typeId, mapElements[0]);
          }
          else
          {
            typeId = AppianTypeLong.NULL;
            storageValue = null;
          }
        }
        else if (mapElement instanceof int[])
        {
          int[] mapElements = (int[])mapElement;
          typeId = mapElements[1];
          storageValue = getReturn(m, typeId, mapElements[0]);
        }
        else
        {
          typeId = AppianTypeLong.NULL;
          storageValue = null;
        }
        // A null converted value is stored with the NULL type whatever typeId said.
        map.put(tvKey, (storageValue == null) ? thunk.newTypedValue(AppianTypeLong.NULL, null) : thunk.newTypedValue(typeId, storageValue));
      }
      catch (Exception e)
      {
        // A failing entry is logged and skipped, so the returned map can hold fewer entries than
        // keys; annotateMessage renders a String "abc" as [abc:class java.lang.String].
        LOG.error("Could not set key " + annotateMessage(key) + " to value " + annotateMessage(mapElement) + " in Map", e);
      }
    }

    return map;
  }
}
