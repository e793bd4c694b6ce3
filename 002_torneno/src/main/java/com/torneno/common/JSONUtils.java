package com.torneno.common;

import com.torneno.process.common.presentation.JSONSerializerUtil;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.google.common.collect.Lists;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**<p>
 *  JSONUtils does three things:</P><ul>
 *  <li>Extracts values from JSON structures that are read through
 *   deserialization.</li>
 *  <li>Converts objects to JSON-formatted strings.</li>
 *  <li>Converts JSON-formatted strings to primitive objects.</li>
 *  </p>
 */

public class JSONUtils {
  /**<p>
   *  Helper function which extracts the value from JSONObjects or
   *  JSONArrays. A JSONObject with a <code>value</code> key is replaced
   *  by the values extracted from that key; any other JSONObject is
   *  returned as the only element. A JSONArray yields its elements, and
   *  any other input is returned as the only element.</p>
   */
  public static List<Object> extractValue(Object input) {
    List<Object> output = Lists.newArrayList();
    if (input instanceof JSONObject) {
      JSONObject jo = (JSONObject)input;
      if (jo.has("value")) {
        // Recursing here unwraps nested "value" wrappers, so {"value":{"value":[1,2]}} yields 1
        // and 2.
        for (Object o : extractValue(jo.get("value"))) {
          output.add(o);
        }
      } else {
        output.add(jo);
      }
    } else if (input instanceof JSONArray) {
      JSONArray ja = (JSONArray)input;
      // Only one level is flattened; nested arrays stay as JSONArray elements.
      for(int i = 0; i < ja.length(); i++) {
        output.add(ja.get(i));
      }
    } else {
      output.add(input);
    }
    return output;
  }

  /**
   *  Converts an object into JSON form using JSONSerializerUtil.
   */
  public static String toJSON(Object o_, ServiceContext sc_) {
    // A null o_ reaches o_.getClass() in the handler and throws NullPointerException instead.
    try {
      return JSONSerializerUtil.marshall(o_, sc_);
    } catch (Exception e) {
      /* Any failure here means the object can't be serialized. */
      throw new IllegalArgumentException("Object '" + o_ + "' of type '"
          + o_.getClass().getName()
          + "' could not be serialized into a JSON-formatted string: "
          + getStackTrace(e));
    }
  }

  /**
   * An AppianRuntimeException is converted first, so the trace printed is that of its Appian form.
   */
  private static String getStackTrace(Throwable throwable) {
    if (throwable instanceof AppianRuntimeException) {
      AppianRuntimeException e = (AppianRuntimeException) throwable;
      throwable = e.toAppianException();
    }

    // The trace is captured as text so it can be embedded in the exception message.
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    throwable.printStackTrace(pw);
    pw.flush();
    return sw.toString();
  }

  /**
   *  Reads a string and returns a <code>Map</code> or a <code>List</code>,
   *  depending on whether the string contains a JSON object (<code>{</code>)
   *  or a JSON array (<code>[</code>). Nested JSON objects and arrays are
   *  recursively converted to <code>Map</code> and <code>List</code>
   *  objects; other values are returned as parsed. A null or empty string
   *  yields an empty <code>Map</code>.</p>
   */
  public static Object fromJSON(String JSONString_) {
    if (JSONString_ == null || JSONString_.length() == 0) {
      return new HashMap<>();
    }

    // An object parse is tried first; only when it fails is the text retried as an array, and the
    // array error is the one reported.
    try {
      /* Reading JSON objects. */
      JSONObject jsonObject = new JSONObject(JSONString_);
      return deserialize(jsonObject);
    } catch (ParseException joe) {
      try {
        /* Reading JSON arrays. */
        JSONArray jsonArray = new JSONArray(JSONString_);
        return deserialize(jsonArray);
      } catch (ParseException jae) {
        throw new IllegalArgumentException("String '"
            + JSONString_ + "' is not a well-formatted"
            + " JSON string: " + jae);
      }
    }
  }

  /**
   *  Reads an object that has been converted into a JSON string, and
   *  returns the object in its original form.
   */
  public static Object fromJSON(String JSONString_, ServiceContext sc_) {
  // Checked before anything else, so a null context fails even when the string could be parsed as
  // plain JSON.
  if (sc_ == null) throw new IllegalArgumentException("Null ServiceContext not allowed");
	try {
    // If unmarshalling fails, fall back to parsing the string as plain JSON.
    return JSONSerializerUtil.unmarshall(JSONString_, Object.class, sc_);
  } catch(Exception e) {
      // Any unmarshalling failure, not only a parse error, falls back to the plain Map or List
      // form.
      return fromJSON(JSONString_);
    }
  }

  /**
   * Recursion converts every nested level; a child that deserializes to null is dropped, so maps
   * lose the key and lists get shorter.
   */
  private static Object deserialize(Object o_) {
    if (o_ instanceof JSONObject) {
      /* JSON objects become Java maps. */
      JSONObject jo = (JSONObject)o_;
      Map m = new HashMap();
      Object child = null;
      Iterator iter = jo.keys();
      while (iter.hasNext()) {
        Object key = iter.next();
        // Keys are cast to String because JSONObject lookups are by name.
        Object value = jo.get((String)key);
        child = deserialize(value);
        if (child != null) m.put(key, child);
      }
      return m;
    } else if (o_ instanceof JSONArray) {
      /* JSON arrays become Java lists. */
      JSONArray ja = (JSONArray)o_;
      List l = new ArrayList();
      Object child = null;
      for (int i = 0; i < ja.length(); i++) {
        Object value = ja.get(i);
        child = deserialize(value);
        if (child != null) l.add(child);
      }
      return l;
    }

    /* Otherwise return the primitive objects directly. */
    return o_;
  }
}
