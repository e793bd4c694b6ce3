/*
 * Holds two user counts as boxed Long values that are set and read on their own, with no checks;
 * either may stay null, and toString then prints the word null for it.
 */
package com.torneno.suiteapi.content;

public class UserStatistics {
  private Long _NumberOfUsersWhoHaveEntered;
  private Long _NumberOfUsersWhoHaveUploaded;

  /**
   * @return Returns the NumberOfUsersWhoHaveEntered
   */
  public Long getNumberOfUsersWhoHaveEntered() {
    return _NumberOfUsersWhoHaveEntered;
  }

  /**
   * @return Returns the NumberOfUsersWhoHaveUploaded
   */
  public Long getNumberOfUsersWhoHaveUploaded() {
    return _NumberOfUsersWhoHaveUploaded;
  }

  /**
   * @param numberOfUsersWhoHaveEntered_
   *          The NumberOfUsersWhoHaveEntered to set.
   */
  public void setNumberOfUsersWhoHaveEntered(Long numberOfUsersWhoHaveEntered_) {
    _NumberOfUsersWhoHaveEntered = numberOfUsersWhoHaveEntered_;
  }

  /**
   * @param numberOfUsersWhoHaveUploaded_
   *          The NumberOfUsersWhoHaveUploaded to set.
   */
  public void setNumberOfUsersWhoHaveUploaded(Long numberOfUsersWhoHaveUploaded_) {
    _NumberOfUsersWhoHaveUploaded = numberOfUsersWhoHaveUploaded_;
  }

  /**
   * Both values are read through their getters, so a subclass that overrides a getter changes this
   * text too; the keys keep the fields' capitalised names.
   */
  @Override
  public String toString() {
    return "[UserStatistics: NumberOfUsersWhoHaveEntered=" + getNumberOfUsersWhoHaveEntered()
        + ", NumberOfUsersWhoHaveUploaded=" + getNumberOfUsersWhoHaveUploaded() + "]";
  }
}
