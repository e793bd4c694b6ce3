package com.appian.dl.core.base;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Makes uuids that are derived from a name, so the same name always gives the same uuid.
 */
public final class UuidGenerator {

  private UuidGenerator() {
  }

  /**
   * A name-based (type 3) uuid from the UTF-8 bytes of the name.
   */
  public static UUID gen(String name) {
    // The charset is fixed to UTF-8, so one name gives the same uuid on every JVM, whatever its
    // default charset. A null name throws NullPointerException.
    return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
  }
}
