package com.torneno.suiteapi.personalization;

import java.io.Serializable;

/**
 * What every group type has: its name and the user who created it.
 */
public class GroupTypeBase implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Both fields stay null until set, because no constructor fills them.
   */
  private String groupTypeName;
  private String creator;

  public String getGroupTypeName() {
    return groupTypeName;
  }

  public void setGroupTypeName(String groupTypeName) {
    this.groupTypeName = groupTypeName;
  }

  public String getCreator() {
    return creator;
  }

  public void setCreator(String creator) {
    this.creator = creator;
  }
}
