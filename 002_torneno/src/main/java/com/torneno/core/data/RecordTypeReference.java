package com.torneno.core.data;

import java.io.Serializable;

/**
 * The storage of a record type value: a reference to a record type by its uuid.
 */
public class RecordTypeReference implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String uuid;

  public RecordTypeReference(String uuid) {
    this.uuid = uuid;
  }

  public String getUuid() {
    return uuid;
  }

  @Override
  public boolean equals(Object o) {
    // Equal by uuid alone; two references with null uuids are equal.
    return o instanceof RecordTypeReference && java.util.Objects.equals(uuid, ((RecordTypeReference) o).uuid);
  }

  @Override
  public int hashCode() {
    // Hashes the uuid alone, so it agrees with equals.
    return java.util.Objects.hashCode(uuid);
  }

  @Override
  public String toString() {
    return "RecordTypeReference[" + uuid + "]";
  }
}
