package com.torneno.ads.designobjects.generated;

import com.torneno.types.ads.AttrRef;

/**
 * The attributes of the users (and groups) that the data server keeps for the engine's users and
 * groups.
 */
public final class _User {
  /** The UUID of the user or group in the engine. */
  public static final AttrRef LEGACY_UUID = new AttrRef("legacyUuid");

  /**
   * Constants only, so no instance is made.
   */
  private _User() {
  }
}
