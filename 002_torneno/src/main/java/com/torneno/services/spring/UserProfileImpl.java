package com.torneno.services.spring;

import com.torneno.services.types.UserProfile;

/**
 * A user's profile as the user service returned it. The title that stands for "no title" (the
 * first rank of the rank list) reads as an empty title.
 */
public class UserProfileImpl implements UserProfile {

  private final com.torneno.suiteapi.personalization.UserProfile user;
  /**
   * From the lookup's result code: only result code 1 means the user is active.
   */
  private final boolean active;
  private final String noTitle;

  /**
   * @param user_ the profile the user service returned
   * @param active_ whether the user is active (result code 1 of the lookup)
   * @param noTitle_ the name of the rank that stands for "no title"
   */
  public UserProfileImpl(com.torneno.suiteapi.personalization.UserProfile user_, boolean active_, String noTitle_) {
    this.user = user_;
    this.active = active_;
    this.noTitle = noTitle_;
  }

  @Override
  public String getUsername() {
    return user.getUsername();
  }

  @Override
  public String getSupervisorName() {
    return user.getSupervisorName();
  }

  @Override
  public String getTitleName() {
    String title = user.getTitleName();
    // Only an exact match with noTitle reads as "". Every other title, null included, is returned
    // unchanged.
    return title != null && title.equals(noTitle) ? "" : title;
  }

  @Override
  public String getFirstName() {
    return user.getFirstName();
  }

  @Override
  public String getLastName() {
    return user.getLastName();
  }

  @Override
  public String getMiddleName() {
    return user.getMiddleName();
  }

  @Override
  public String getNickname() {
    // The nickname is the user service's display name.
    return user.getDisplayName();
  }

  @Override
  public String getEmail() {
    return user.getEmail();
  }

  @Override
  public String getCity() {
    return user.getCity();
  }

  @Override
  public String getState() {
    return user.getState();
  }

  @Override
  public String getCountry() {
    return user.getCountry();
  }

  @Override
  public String getPhoneOffice() {
    return user.getPhoneOffice();
  }

  @Override
  public String getPhoneMobile() {
    return user.getPhoneMobile();
  }

  @Override
  public String getPhoneHome() {
    return user.getPhoneHome();
  }

  /**
   * The user service returns only the profiles that the caller may see.
   */
  @Override
  public boolean isUserVisible() {
    // A null profile is the only thing that reads as not visible.
    return user != null;
  }

  @Override
  public boolean isActive() {
    return active;
  }
}
