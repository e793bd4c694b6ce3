/*
 * Plain bean holding a group's id, group type id, name and a has-children flag, with one SORT_BY
 * code per field numbered 0 to 3.
 */
package com.torneno.suiteapi.personalization;

public class GroupHierarchyBean {
  private Long _groupId;
  private Long _groupTypeId;
  private String _groupName;
  private boolean _hasChildren;

  public static final Integer SORT_BY_ID = new Integer(0);
  public static final Integer SORT_BY_TYPE_ID = new Integer(1);
  public static final Integer SORT_BY_NAME = new Integer(2);
  public static final Integer SORT_BY_HAS_CHILDREN = new Integer(3);


  public Long getGroupId() {
    return _groupId;
  }
  public void setGroupId(Long groupId_) {
    this._groupId = groupId_;
  }

  public String getGroupName() {
    return _groupName;
  }
  public void setGroupName(String groupName_) {
    this._groupName = groupName_;
  }

  public Long getGroupTypeId() {
    return _groupTypeId;
  }
  public void setGroupTypeId(Long groupTypeId_) {
    this._groupTypeId = groupTypeId_;
  }

  /**
   * The is-prefixed getter makes JavaBeans introspection expose the property as "hasChildren"; the
   * primitive field reads false until set.
   */
  public boolean isHasChildren() {
    return _hasChildren;
  }
  public void setHasChildren(boolean hasChildren_) {
    this._hasChildren = hasChildren_;
  }


}
