package com.torneno.type.json;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedDataTypeProvider;

import java.lang.reflect.Array;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts typed values to JSON. A record is an object of its fields by name, a list an array of
 * its items, a dictionary or map an object of its entries. A value whose type can't be told from
 * where it stands (a variant, a dictionary entry) is the object
 * <code>{"#t": typeId, "#v": value}</code>. Dates and times are their ISO forms.
 */
public final class JsonConverter {
  private static final String TYPE_KEY = "#t";
  private static final String VALUE_KEY = "#v";

  private JsonConverter() {
  }

  /**
   * @return the JSON text of the typed value
   */
  public static String toJson(TypedValue tv, JsonContext context) {
    // String.valueOf of JSONObject.NULL is "null", so a null value gives the text null.
    return String.valueOf(toJsonObject(tv, context));
  }

  /**
   * @return the JSON form of the typed value: a {@link JSONObject}, a {@link JSONArray}, a number,
   *         a string, or {@link JSONObject#NULL}
   */
  public static Object toJsonObject(TypedValue tv, JsonContext context) {
    if (tv == null) {
      return JSONObject.NULL;
    }
    return toJson(tv.getInstanceType(), tv.getValue(), context.getDatatypeProvider());
  }

  private static Object toJson(Long typeId, Object value, ExtendedDataTypeProvider dtp) {
    if (value == null) {
      return JSONObject.NULL;
    }
    // A nested typed value carries its own type and always becomes a {"#t", "#v"} object, whatever
    // typeId said.
    if (value instanceof TypedValue) {
      return typed((TypedValue) value, dtp);
    }
    // With a null type id, dt stays null and an array becomes a plain array of variants.
    Datatype dt = typeId == null ? null : dtp.getType(typeId);
    if (value.getClass().isArray()) {
      // Items of a list type take the list's item type. Otherwise each item is read as a variant.
      Long itemType = dt != null && dt.isListType() ? dt.getTypeof() : AppianTypeLong.VARIANT;
      // A non-list type with fields is a record, and its array holds the field values by position.
      if (dt != null && !dt.isListType() && dt.getInstanceProperties() != null && dt.getInstanceProperties().length > 0) {
        return record(dt, value, dtp);
      }
      JSONArray array = new JSONArray();
      for (int i = 0, n = Array.getLength(value); i < n; i++) {
        array.put(toJson(itemType, Array.get(value, i), dtp));
      }
      return array;
    }
    if (value instanceof Map) {
      JSONObject object = new JSONObject();
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
        // A typed key is unwrapped, and every key becomes its string form.
        Object key = entry.getKey() instanceof TypedValue ? ((TypedValue) entry.getKey()).getValue() : entry.getKey();
        Object entryValue = entry.getValue();
        // A typed entry value is tagged with its type. Any other entry value goes in untagged,
        // read as a variant.
        object.put(String.valueOf(key), entryValue instanceof TypedValue ? typed((TypedValue) entryValue, dtp)
            : toJson(AppianTypeLong.VARIANT, entryValue, dtp));
      }
      return object;
    }
    if (value instanceof Date) {
      return value.toString();
    }
    if (value instanceof Number || value instanceof String || value instanceof Boolean) {
      return value;
    }
    // Any other object is written as its String.valueOf text.
    return String.valueOf(value);
  }

  private static JSONObject record(Datatype dt, Object value, ExtendedDataTypeProvider dtp) {
    NamedTypedValue[] fields = dt.getInstanceProperties();
    JSONObject object = new JSONObject();
    // Stops at the shorter of fields and values. Extra values are dropped, and fields without a
    // value are left out.
    for (int i = 0; i < fields.length && i < Array.getLength(value); i++) {
      object.put(fields[i].getName(), toJson(fields[i].getInstanceType(), Array.get(value, i), dtp));
    }
    return object;
  }

  private static JSONObject typed(TypedValue tv, ExtendedDataTypeProvider dtp) {
    JSONObject object = new JSONObject();
    // For example, a typed 5 of type id 1 gives {"#t":1,"#v":5}.
    object.put(TYPE_KEY, tv.getInstanceType());
    object.put(VALUE_KEY, toJson(tv.getInstanceType(), tv.getValue(), dtp));
    return object;
  }
}
