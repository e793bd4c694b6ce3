package com.torneno.logging;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Turns log lines into one-line JSON records for standard output, tagged with the log file they
 * belong to and the host they come from. JSON logging is on when the environment variable
 * JSON_LOGGING_ENABLED is "true".
 */
public class JsonLoggingAdapter {

  public static final String ENABLED_ENV = "JSON_LOGGING_ENABLED";
  private static final String HOSTNAME_ENV = "HOSTNAME";
  private static final ObjectMapper MAPPER = new ObjectMapper();

  private final BooleanSupplier enabled;
  private final Map<String, String> env;

  public JsonLoggingAdapter() {
    // Checked on every call: only "true", in any letter case, turns it on; unset means off.
    this(() -> Boolean.parseBoolean(System.getenv(ENABLED_ENV)), System.getenv());
  }

  public JsonLoggingAdapter(BooleanSupplier enabled, Map<String, String> env) {
    this.enabled = enabled;
    this.env = env;
  }

  public boolean isEnabled() {
    return enabled.getAsBoolean();
  }

  /**
   * One JSON record (ending in a line separator) holding the log file name and the message.
   */
  public String toJson(String fileName, String message) {
    // Insertion order keeps the keys as file, host, message.
    Map<String, String> record = new LinkedHashMap<>();
    record.put("file", fileName);
    // The host key is left out when HOSTNAME is unset.
    String hostname = env.get(HOSTNAME_ENV);
    if (hostname != null) {
      record.put("host", hostname);
    }
    record.put("message", message);
    try {
      // JSON escapes line breaks inside the message, so each record stays on one line.
      return MAPPER.writeValueAsString(record) + System.lineSeparator();
    } catch (JsonProcessingException e) {
      throw new IllegalStateException("Could not write a log record as JSON", e);
    }
  }
}
