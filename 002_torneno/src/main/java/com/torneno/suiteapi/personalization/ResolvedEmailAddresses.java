/*
 * Holds five arrays, each set and read through a plain accessor that stores and returns the given
 * reference without copying or validation. Nothing here makes _emailAddresses and
 * _emailDisplayNames match in length or order. Any array never set stays null, so readers must
 * check for null before iterating.
 */
package com.torneno.suiteapi.personalization;

/**
 * Class that represents the resolved, valid email addresses,
 * their associated display names, and any invalid group ids
 * or invalid user names.
 *
 */
public class ResolvedEmailAddresses {

  private String[] _emailAddresses;
  private String[] _emailDisplayNames;

  /**
   * Invalid user names and users lacking an address are kept in separate arrays, so a caller can
   * report the two cases apart.
   */
  private String[] _invalidUsernames;
  private String[] _usersWithNoEmailAddress;
  private Long[] _invalidGroupIds;

  public String[] getEmailAddresses() {
    return _emailAddresses;
  }
  public void setEmailAddresses(String[] emailAddresses_) {
    this._emailAddresses = emailAddresses_;
  }

  public String[] getEmailDisplayNames() {
    return _emailDisplayNames;
  }
  public void setEmailDisplayNames(String[] emailDisplayNames_) {
    this._emailDisplayNames = emailDisplayNames_;
  }

  public Long[] getInvalidGroupIds() {
    return _invalidGroupIds;
  }
  public void setInvalidGroupIds(Long[] invalidGroupIds_) {
    this._invalidGroupIds = invalidGroupIds_;
  }

  public String[] getInvalidUsernames() {
    return _invalidUsernames;
  }
  public void setInvalidUsernames(String[] invalidUsernames_) {
    this._invalidUsernames = invalidUsernames_;
  }
  public String[] getUsersWithNoEmailAddress() {
    return _usersWithNoEmailAddress;
  }
  public void setUsersWithNoEmailAddress(String[] userWithNoEmailAddress_) {
    this._usersWithNoEmailAddress = userWithNoEmailAddress_;
  }
}
