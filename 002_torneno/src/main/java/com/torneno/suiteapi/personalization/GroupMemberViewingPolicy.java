package com.torneno.suiteapi.personalization;

import java.io.Serializable;

/**
 * Who may see the members of groups of a group type. The engine lists them; see {@link GroupService}.
 */
public class GroupMemberViewingPolicy implements Serializable {
  /**
   * Serialized forms stay compatible only while this stays 1.
   */
  private static final long serialVersionUID = 1L;
}
