/*
 * Stand-in for the data server: the remote store that the data client (com.appian.data.client)
 * sends its requests to. This one keeps the objects written to it in memory, in this JVM, and
 * answers the requests of com.appian.data.client.DataServerConnection: "ping", "query", "write"
 * and "productMetrics". It answers only for loopback addresses; any other host is refused as if
 * no server listened there. It checks no credentials and keeps no schema: an object is a map of
 * attribute values with a numeric "id" that the server assigns, and an optional "uuid" that is
 * unique among the objects.
 */
package com.appian.data.server;

import com.google.common.net.HostAndPort;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class DataServerStandIn {
  /** A written value that must be unique (the uuid) is held by another object. */
  public static final String UNIQUE_VALUE_VIOLATION = "APNX-3-5000-002";
  /** The request names an object, operation or operator that the server does not know. */
  public static final String BAD_REQUEST = "APNX-3-4000-001";

  private static final DataServerStandIn INSTANCE = new DataServerStandIn();

  /** The objects by id, in the order they were created. */
  private final Map<Long, Map<String, Object>> objects = new LinkedHashMap<>();
  private long nextId = 1;
  private long lastTxId = 0;
  private long queryCount = 0;

  private DataServerStandIn() {
  }

  /**
   * The server at the address. Every loopback address reaches the same store, as the nodes of
   * one cluster would.
   *
   * @throws ConnectException if the address is not a loopback address
   */
  public static DataServerStandIn connect(HostAndPort address) throws ConnectException {
    InetAddress inetAddress;
    try {
      inetAddress = InetAddress.getByName(address.getHost());
    } catch (UnknownHostException e) {
      throw new ConnectException("Unknown data server host: " + address);
    }
    if (!inetAddress.isLoopbackAddress()) {
      throw new ConnectException("No data server answers at " + address);
    }
    return INSTANCE;
  }

  /**
   * Answers one request. A failure is answered with the keys "error" (a code) and "message".
   */
  public synchronized Map<String, Object> handle(String operation, Map<String, Object> request) {
    try {
      switch (operation) {
        case "ping":
          return response(new LinkedHashMap<>());
        case "query":
          return query(request);
        case "write":
          return write(request);
        case "productMetrics":
          return productMetrics();
        default:
          throw new RequestException(BAD_REQUEST, "Unknown operation: " + operation);
      }
    } catch (RequestException e) {
      Map<String, Object> error = new LinkedHashMap<>();
      error.put("error", e.code);
      error.put("message", e.getMessage());
      return error;
    }
  }

  private Map<String, Object> response(Map<String, Object> body) {
    body.put("txId", lastTxId);
    return body;
  }

  @SuppressWarnings("unchecked")
  private Map<String, Object> query(Map<String, Object> request) throws RequestException {
    queryCount++;
    String searchSpace = (String) request.get("searchSpace");
    List<Map<String, Object>> filters = (List<Map<String, Object>>) request.get("filters");
    List<String> projection = (List<String>) request.get("projection");
    List<Map<String, Object>> results = new ArrayList<>();
    for (Map<String, Object> object : objects.values()) {
      if (searchSpace != null && object.get(searchSpace) == null) {
        continue;
      }
      if (filters != null && !matchesAll(object, filters)) {
        continue;
      }
      Map<String, Object> result = new LinkedHashMap<>();
      if (projection == null) {
        result.putAll(object);
      } else {
        for (String attr : projection) {
          result.put(attr, object.get(attr));
        }
      }
      results.add(result);
    }
    Map<String, Object> body = new LinkedHashMap<>();
    body.put("results", results);
    return response(body);
  }

  private static boolean matchesAll(Map<String, Object> object, List<Map<String, Object>> filters)
      throws RequestException {
    for (Map<String, Object> filter : filters) {
      String op = (String) filter.get("op");
      Object actual = normalize(object.get((String) filter.get("attr")));
      if ("in".equals(op)) {
        boolean found = false;
        for (Object candidate : asCollection(filter.get("value"))) {
          if (Objects.equals(actual, normalize(candidate))) {
            found = true;
            break;
          }
        }
        if (!found) {
          return false;
        }
      } else {
        throw new RequestException(BAD_REQUEST, "Unknown filter operator: " + op);
      }
    }
    return true;
  }

  private static Collection<?> asCollection(Object value) {
    if (value instanceof Collection) {
      return (Collection<?>) value;
    }
    if (value instanceof Object[]) {
      return Arrays.asList((Object[]) value);
    }
    return java.util.Collections.singletonList(value);
  }

  /** Whole numbers compare as longs, whatever their boxed type. */
  private static Object normalize(Object value) {
    if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
      return ((Number) value).longValue();
    }
    return value;
  }

  @SuppressWarnings("unchecked")
  private Map<String, Object> write(Map<String, Object> request) throws RequestException {
    List<Map<String, Object>> data = (List<Map<String, Object>>) request.get("data");
    // Everything is checked before anything is stored, so a refused write changes nothing.
    Map<Object, Long> uuidToId = new HashMap<>();
    for (Map<String, Object> object : objects.values()) {
      if (object.get("uuid") != null) {
        uuidToId.put(object.get("uuid"), (Long) object.get("id"));
      }
    }
    List<Long> ids = new ArrayList<>();
    List<Long> resolvedIds = new ArrayList<>();
    long newId = nextId;
    for (Map<String, Object> object : data) {
      if (!(object.get("id") instanceof Number)) {
        throw new RequestException(BAD_REQUEST, "An object without a numeric id: " + object);
      }
      long id = ((Number) object.get("id")).longValue();
      long resolvedId;
      if (id < 0) {
        resolvedId = newId++;
      } else if (objects.containsKey(id)) {
        resolvedId = id;
      } else {
        throw new RequestException(BAD_REQUEST, "No object with id " + id);
      }
      Object uuid = object.get("uuid");
      if (uuid != null) {
        Long holder = uuidToId.get(uuid);
        if (holder != null && holder != resolvedId) {
          throw new RequestException(UNIQUE_VALUE_VIOLATION, "The uuid " + uuid + " is not unique");
        }
        uuidToId.put(uuid, resolvedId);
      }
      ids.add(id);
      resolvedIds.add(resolvedId);
    }
    for (int i = 0; i < data.size(); i++) {
      Long resolvedId = resolvedIds.get(i);
      Map<String, Object> stored = objects.computeIfAbsent(resolvedId, k -> new LinkedHashMap<>());
      stored.putAll(data.get(i));
      stored.put("id", resolvedId);
    }
    nextId = newId;
    lastTxId++;
    Map<String, Object> body = new LinkedHashMap<>();
    body.put("ids", ids);
    body.put("resolvedIds", resolvedIds);
    return response(body);
  }

  private Map<String, Object> productMetrics() {
    Map<String, Object> body = new LinkedHashMap<>();
    body.put("ads_object_count", (double) objects.size());
    body.put("ads_txn_count", (double) lastTxId);
    body.put("ads_query_count", (double) queryCount);
    return response(body);
  }

  private static final class RequestException extends Exception {
    private static final long serialVersionUID = 1L;
    private final String code;

    RequestException(String code, String message) {
      super(message);
      this.code = code;
    }
  }
}
