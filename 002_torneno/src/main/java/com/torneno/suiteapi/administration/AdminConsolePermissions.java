package com.torneno.suiteapi.administration;

import java.io.Serializable;

/**
 *  Represents the permissions a user has with the Admin Console.
 *
 * @deprecated Admin Console has been deprecated
 */
@Deprecated
public class AdminConsolePermissions implements Serializable
{

  /**
   * Both flags default to false, so a new instance grants neither view nor edit.
   */
  private boolean _view;
  private boolean _edit;

  /**
   * Returns the edit boolean.
   * 
   * @return edit
   */
  public boolean isEdit()
  {
    return _edit;
  }

  /**
   * Sets the edit boolean.
   * 
   * @param edit_  the edit boolean.
   */
  public void setEdit(boolean edit_)
  {
    _edit = edit_;
  }

  /**
   * Returns the view boolean.
   * 
   * @return view
   */
  public boolean isView()
  {
    return _view;
  }

  /**
   * Sets the view boolean.
   * 
   * @param view_ the view boolean.
   */
  public void setView(boolean view_)
  {
    _view = view_;
  }
}
