/*
 * Summary of one group: id, name, description, security type name, counts of members,
 * administrators and viewers, an array of status strings and a favorite flag. The id accessors
 * fulfill LocalId. The remaining accessors store and return the passed references, including the
 * status array, which the setter's caller and every getter caller therefore share rather than
 * copy.
 */
package com.torneno.suiteapi.personalization;

import com.torneno.suiteapi.common.LocalId;

public class GroupSummary implements LocalId{

  /**
   * Sort codes 0 to 3, one per sortable column, boxed with new Integer, so compare them with
   * equals rather than ==.
   */
  public static final Integer SORT_BY_ID                        = new Integer(0);
  public static final Integer SORT_BY_GROUP_NAME                = new Integer(1);
  public static final Integer SORT_BY_GROUP_SECURITY_TYPE_NAME  = new Integer(2);
  public static final Integer SORT_BY_USER_STATUS               = new Integer(3);

  /**
   * Plain String constants; match them against status strings with equals, as they are
   * case-sensitive values.
   */
  public static final String USER_STATUS_MEMBER                 = "Member";
  public static final String USER_STATUS_ADMIN                  = "Admin";


  private Long _id;
  private String _groupName;
  private String _groupDescription;
  private String _groupSecurityTypeName;
  /**
   * The three counts are boxed Long and stay null until set, so a caller that unboxes them must
   * check for null first.
   */
  private Long _numberOfMembers;
  private Long _numberOfAdministrators;
  private Long _numberOfViewers;
  private String[] _userStatus;
  private boolean _favorite;

  @Override
  public Long getId() {
    return _id;
  }
  @Override
  public void setId(Long id_) {
    this._id = id_;
  }

  public boolean getFavorite() {
    return _favorite;
  }
  public void setFavorite(boolean favorite_) {
    this._favorite = favorite_;
  }
  public void setGroupName(String gn_) {
    _groupName = gn_;
  }
  public String getGroupName() {
    return _groupName;
  }
  public void setGroupSecurityTypeName(String gstnm_) {
    _groupSecurityTypeName = gstnm_;
  }
  public String getGroupSecurityTypeName() {
    return _groupSecurityTypeName;
  }
  public void setNumberOfMembers(Long totm_) {
    _numberOfMembers = totm_;
  }
  public Long getNumberOfMembers() {
    return _numberOfMembers;
  }
  public void setNumberOfAdministrators(Long tota_) {
    _numberOfAdministrators = tota_;
  }
  public Long getNumberOfAdministrators() {
    return _numberOfAdministrators;
  }
  public void setNumberOfViewers(Long totv_) {
    _numberOfViewers = totv_;
  }
  public Long getNumberOfViewers() {
    return _numberOfViewers;
  }
  public void setUserStatus(String[] status_) {
    _userStatus = status_;
  }
  public String[] getUserStatus() {
    return _userStatus;
  }
  public String getGroupDescription() {
    return _groupDescription;
  }
  public void setGroupDescription(String groupDescription_) {
    this._groupDescription = groupDescription_;
  }



}
