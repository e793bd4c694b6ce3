package com.torneno.suiteapi.personalization;

import java.io.Serializable;

/**
 * A way that members may join groups of a group type (e.g. open, or by request). The engine lists them; see {@link GroupService}.
 */
public class GroupMemberPolicy implements Serializable {
  /**
   * Serialized forms stay compatible only while this stays 1.
   */
  private static final long serialVersionUID = 1L;
}
