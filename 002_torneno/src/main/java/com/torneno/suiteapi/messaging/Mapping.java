package com.torneno.suiteapi.messaging;

import com.torneno.suiteapi.process.AppianTypeCache;

import java.io.Serializable;

/**
 * One named value that a message event sets on the message it sends (e.g. "DestinationPMUUID"
 * with the uuids of the process models to send it to).
 */
public class Mapping implements Serializable {
  private static final long serialVersionUID = 1L;

  private String name;
  private Object value;

  public Mapping() {
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  /**
   * Registers the process models named by a "DestinationPMID" mapping, so their names can be shown.
   */
  public void fillInAppianTypes(AppianTypeCache cache) {
    // Only a "DestinationPMID" mapping whose value is an array registers anything. Other names, a
    // null value or a single non-array value are ignored.
    if ("DestinationPMID".equals(name) && value instanceof Object[]) {
      cache.addAppianTypeOrTypes(AppianTypeCache.AT_PROCESS_MODELS.intValue(), true, value);
    }
  }
}
