/*
 * Converts a dictionary between its Java form, a Map of TypedValue keys to TypedValue values, and
 * a three-array form of keys, int key types and values that share one index per entry. Going out,
 * convertParameter walks the map and accepts either TypedValue pairs or a serialized form with
 * String keys and JSONObject values. Each key is converted by its own type and each value as a
 * variant. Coming back, convertReturn checks the array shape and rebuilds an ordered map. It takes
 * the value type from the dictionary type's properties via aTypeService.
 */
package com.torneno.suiteapi.common;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.core.expr.portable.common.SessionImpl;
import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.type.DatatypeProperties;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;

import java.lang.reflect.Array;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * Converter for Dictionary
 * 
 * Dictionary object java representation consists of a java.util.Map of key-value pairs where both are subclasses of TypedValue.
 * It is converted into a <Object[], int[], Object[]> representation.
 * 
 * 
 */
class DictionaryConverter extends TypeConverter {

  private static final Logger LOG = Logger.getLogger(DictionaryConverter.class);
  /**
   * Positions of the keys, key-type and value arrays inside the three-element array; both
   * conversion directions rely on this order.
   */
  private static final int KEYS = 0;
  private static final int KEY_TYPES = 1;
  private static final int VALUES = 2;

  /**
   * Field names read from each JSONObject value in the serialized case: the value's type id and
   * its string form.
   */
  final static String INSTANCE_TYPE = "instanceType";
  final static String VALUE = "value";

  @Override
  public Object convertParameter(final ParameterConversionMap conversionMap, final Long typeId, final Object value) throws InvalidTypeException {

    if (value == null) {
      return null;
    }

    Map<?,?> map = (Map) value;
    int size = map.size();
    Object[] keys = new Object[size];
    int[] keyTypes = new int[size];
    Object[] values = new Object[size];

    // One counter fills all three arrays, so position i always holds a key, that key's type id and
    // the value of the same entry.
    int i = 0;
    for (Map.Entry<?, ?> entry : map.entrySet()) {
      Long keyType;
      Object keyValue;
      TypedValue entryValue;
      if ((entry.getKey() instanceof TypedValue) && (entry.getValue() instanceof TypedValue)) {
        keyType = ((TypedValue) entry.getKey()).getInstanceType();
        keyValue = ((TypedValue) entry.getKey()).getValue();
        entryValue = (TypedValue) entry.getValue();
      } else if (entry.getKey() instanceof String) {
        // Handle serialized case: (k=TypedValue[it=xyz,v=123], v=JSONObject)
        if (entry.getValue() instanceof JSONObject) {
          // The key string is parsed by its delimiters, so "TypedValue[it=3,v=abc]" gives key type
          // 3 and key value "abc" as a String.
          keyType = Long.valueOf(StringUtils.substringBetween((String) entry.getKey(), "TypedValue[it=", ",v="));
          keyValue = StringUtils.substringBetween((String) entry.getKey(), ",v=", "]");
          Long valueType = Long.valueOf(((JSONObject) entry.getValue()).getString(INSTANCE_TYPE));
          // The value is rebuilt by casting its string form to the type named by instanceType,
          // using an English locale and the default time zone.
          Session session = new SessionImpl(Locale.ENGLISH, TimeZone.getDefault());
          entryValue = (TypedValue) Type.getType(valueType).cast(Type.STRING.valueOf(((JSONObject) entry.getValue()).getString(VALUE)), session)
              .toTypedValue();
        } else {
          LOG.error("Dictionary was not of type <TypedValue, TypedValue> or <String, JSONObject>");
          throw new InvalidTypeException();
        }
      } else {
        LOG.error("Dictionary was not of type <TypedValue, TypedValue> or <String, JSONObject>");
        throw new InvalidTypeException();
      }
      keys[i] = getParameter(conversionMap, keyType, keyValue);
      // The array form carries int type ids, so the Long key type is narrowed here.
      keyTypes[i] = (int) (long) keyType;
      // Values are sent with the variant type so each one carries its own type instead of a single
      // dictionary-wide one.
      values[i] = getParameter(conversionMap, AppianTypeLong.VARIANT, entryValue);
      i++;
    }

    return new Object[] { keys, keyTypes, values };
  }

  @Override
  public Object convertReturn(ReturnConversionMap conversionMap, final Long typeId, final Object value) throws InvalidTypeException {
    if (value == null) {
      return null;
    }

    Object keys = null;
    Object keyTypes = null;
    Object values = null;

    int keysLength = 0;
    int keyTypesLength = 0;
    int valuesLength = 0;
    int length = 0;

    DatatypeProperties type = null;
    Long valueType = null;

    Map<TypedValue, TypedValue> map = null;

    Object key = null;
    Object v = null;
    Object keyType = null;
    TypedValue tvKey = null;

    Long keyTypeLong = null;
    Long valueTypeLong = null;

    TypedValue tvValue = null;

    String msg = null;

    // The incoming value must be exactly the three component arrays; any other length is rejected
    // with a message giving the actual length.
    if (Array.getLength(value) != 3) {
      msg = "Dictionary value length (" + Array.getLength(value) + ") does not match expected length (3)";
      throw new ReturnException(Object[].class, value, conversionMap, msg);
    }

    keys = Array.get(value, KEYS);
    // A missing component array yields null for the whole dictionary rather than an empty map.
    if (keys == null) {
      return null;
    }

    keyTypes = Array.get(value, KEY_TYPES);
    if (keyTypes == null) {
      return null;
    }

    values = Array.get(value, VALUES);
    if (values == null) {
      return null;
    }

    keysLength = Array.getLength(keys);
    keyTypesLength = Array.getLength(keyTypes);
    valuesLength = Array.getLength(values);

    // All three arrays must be the same length; for example 2/2/3 throws instead of guessing which
    // entries pair up.
    if (keysLength != keyTypesLength || keyTypesLength != valuesLength) {
      msg = "Dictionary components lengths mismatched (" + keysLength + "/" + keyTypesLength + "/" + valuesLength + ")";
      throw new ReturnException(Object[].class, value, conversionMap, msg);
    }

    length = keysLength;

    map = new LinkedHashMap<TypedValue, TypedValue>();

    // Every value uses the dictionary type's typeof as its type; a null value slot leaves
    // valueTypeLong null.
    type = this.aTypeService.getDatatypeProperties(typeId);
    valueType = type.getTypeof();

    for (int i = 0; i < length; i++) {
      try {
        key = Array.get(keys, i);
        keyType = Array.get(keyTypes, i);
        keyTypeLong = null;
        if (keyType != null) {
          // Key types may arrive as any Number and are widened to Long.
          keyTypeLong = new Long(((Number) keyType).longValue());
        }

        v = Array.get(values, i);
        valueTypeLong = null;
        if (v != null) {
          valueTypeLong = new Long(valueType.longValue());
        }

        key = getReturn(conversionMap, keyTypeLong, key);
        tvKey = new TypedValue(keyTypeLong, key);
        tvValue = (TypedValue) getReturn(conversionMap, valueTypeLong, v);
        // A value that converts to null is stored as a TypedValue of the NULL type, so the map
        // holds no null values.
        if (tvValue == null) {
          tvValue = new TypedValue(AppianTypeLong.NULL);
        }
        v = tvValue;

        map.put(tvKey, tvValue);
      } catch (Exception e) {
        LOG.error("Could not set key [" + key + ":" + (key != null ? key.getClass() : null) + "] to value [" + v + ":"
            + (v != null ? v.getClass() : null) + "] in Dictionary", e);
      }

    }
    // LinkedHashMap keeps entries in the order of the incoming arrays.
    return map;
  }

}
