/*
 * Answers access questions from the held role names. Each level of access is granted by its own
 * role or a higher one, so an administrator can also edit and view, and an author can view.
 */
package com.torneno.suiteapi.content;

import com.torneno.suiteapi.common.RoleSet;

/**
 * This class answers role checks for content.
 * 
 */
public class ContentRoleSet extends RoleSet {  
  public boolean getAuthor() {
    return this.hasRole(ContentRoleMap.AUTHOR);
  }
  public boolean getAdministrator() {
    return this.hasRole(ContentRoleMap.ADMINISTRATOR);
  }
  public boolean getReader() {
    return this.hasRole(ContentRoleMap.READER);
  }
  /**
   * True only when none of the three roles is held.
   */
  public boolean getNoAccess() {
    return (!getAuthor() &&
            !getAdministrator() &&
            !getReader()
    );
  }

  public boolean getCanEdit() {
    return (getAuthor() || getAdministrator());
  }
  public boolean getCanAdministrate() {
    return (getAdministrator());
  }
  public boolean getCanView() {
    return (getReader() || getAuthor() || getAdministrator());
  }
}
