package com.torneno.ads.designobjects.generated;

import com.torneno.types.ads.AttrRef;

/**
 * The attributes of the design objects that the data server keeps.
 */
public final class _DesignObject {
  /** The kind of design object (4 for a user, 5 for a group). */
  public static final AttrRef DESIGN_OBJECT_TYPE = new AttrRef("designObjectType");

  /**
   * Constants only, so no instance is made.
   */
  private _DesignObject() {
  }
}
