package com.torneno.process.common.presentation;

import com.metaparadigm.jsonrpc.JSONSerializer;
import com.metaparadigm.jsonrpc.SerializerState;
import com.torneno.services.ServiceContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Marshalls objects to and from JSON text with the JSON-RPC serializer, keeping the caller's
 * service context in the serializer state so that the serializers can read it (for locale and
 * time zone) through {@link ServiceContextWrapper}.
 */
public final class JSONSerializerUtil {

  private JSONSerializerUtil() {
  }

  /**
   * Holds the service context of one marshalling run. The serializer state makes one instance of
   * it per run.
   */
  public static class ServiceContextWrapper {
    private ServiceContext serviceContext;

    /**
     * Must stay public with no arguments, because the serializer state creates the instance
     * itself.
     */
    public ServiceContextWrapper() {
    }

    /**
     * @param state the state of the running marshall or unmarshall
     * @return the service context that the run was started with
     */
    public static ServiceContext getServiceContext(SerializerState state) throws Exception {
      // Reads the wrapper that newState filled.
      return ((ServiceContextWrapper) state.get(ServiceContextWrapper.class)).serviceContext;
    }
  }

  private static SerializerState newState(ServiceContext sc) throws Exception {
    SerializerState state = new SerializerState();
    ((ServiceContextWrapper) state.get(ServiceContextWrapper.class)).serviceContext = sc;
    return state;
  }

  private static JSONSerializer newSerializer() throws Exception {
    // A new serializer on each call, with only the default serializers registered.
    JSONSerializer ser = new JSONSerializer();
    ser.registerDefaultSerializers();
    return ser;
  }

  /**
   * @return the object as JSON text
   */
  public static String marshall(Object o, ServiceContext sc) throws Exception {
    Object json = newSerializer().marshall(newState(sc), o);
    // Null when the marshalled form is null.
    return json == null ? null : json.toString();
  }

  /**
   * @param json JSON text: an object or an array
   * @return the value of the given class read from the text
   */
  public static Object unmarshall(String json, Class<?> clazz, ServiceContext sc) throws Exception {
    // A null json throws NullPointerException here.
    String trimmed = json.trim();
    // A leading "[" means an array and anything else is read as an object, so a bare number or
    // string fails to parse.
    Object parsed = trimmed.startsWith("[") ? new JSONArray(trimmed) : new JSONObject(trimmed);
    return newSerializer().unmarshall(newState(sc), clazz, parsed);
  }
}
