package com.torneno.object.versions;

import java.io.Serializable;

/**
 * One earlier version of a design object in its version history, as import and export carry it.
 */
public class DesignObjectVersion implements Serializable {
  /**
   * The version is fixed at 1, so serialized forms stay compatible while the fields do not change.
   */
  private static final long serialVersionUID = 1L;
}
