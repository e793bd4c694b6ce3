package com.torneno.object.versions;

import java.io.Serializable;

/**
 * A content object as export takes it, with its version history.
 */
public class ContentIxWrapper implements Serializable {
  /**
   * The version is fixed at 1, so serialized forms stay compatible while the fields do not change.
   */
  private static final long serialVersionUID = 1L;
}
