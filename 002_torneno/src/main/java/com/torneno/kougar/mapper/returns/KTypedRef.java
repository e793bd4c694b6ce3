package com.torneno.kougar.mapper.returns;

import java.io.Serializable;

/**
 * A reference to an engine object by its type id and uuid, as the engine's change log returns it.
 */
public class KTypedRef implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Boxed, so a null type id stays null instead of leaving 0 in place.
   */
  private Long type;
  private String uuid;

  public KTypedRef() {
  }

  public KTypedRef(Long type, String uuid) {
    this.type = type;
    this.uuid = uuid;
  }

  public Long getType() {
    return type;
  }

  public void setType(Long type) {
    this.type = type;
  }

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  @Override
  public String toString() {
    // Prints as type:uuid.
    return type + ":" + uuid;
  }
}
