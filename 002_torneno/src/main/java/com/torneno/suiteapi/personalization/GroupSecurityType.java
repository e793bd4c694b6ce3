package com.torneno.suiteapi.personalization;

import java.io.Serializable;

/**
 * A security level that groups of a group type may be given. The engine lists them; see {@link GroupService}.
 */
public class GroupSecurityType implements Serializable {
  /**
   * Serialized forms stay compatible only while this stays 1.
   */
  private static final long serialVersionUID = 1L;
}
