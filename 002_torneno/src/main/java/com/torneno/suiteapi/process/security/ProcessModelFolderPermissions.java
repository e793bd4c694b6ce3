/*
 * Holds six yes/no permission flags for a process model folder in a bean that implements
 * Permissions. Each is/set pair only reads or overwrites its own boolean, so flags are
 * independent. A new instance starts with every flag false.
 */
package com.torneno.suiteapi.process.security;

import com.torneno.process.security.Permissions;

public class ProcessModelFolderPermissions implements Permissions
{
  private static final long serialVersionUID = 1L;

  private boolean _createSubFolder;
  private boolean _view;
  private boolean _delete;
  private boolean _update;
  private boolean _changeRole;
  private boolean _archive;

  /**
   * Every flag starts false, so nothing is granted until a setter turns it on.
   */
  public ProcessModelFolderPermissions()
  {
    super();
  }

  public boolean isCreateSubFolder()
  {
    return _createSubFolder;
  }

  public void setCreateSubFolder(boolean createSubFolder_)
  {
    _createSubFolder = createSubFolder_;
  }

  public boolean isView()
  {
    return _view;
  }

  public void setView(boolean view_)
  {
    _view = view_;
  }

  public boolean isDelete()
  {
    return _delete;
  }

  public void setDelete(boolean delete_)
  {
    _delete = delete_;
  }

  public boolean isUpdate()
  {
    return _update;
  }

  public void setUpdate(boolean update_)
  {
    _update = update_;
  }

  public boolean isChangeRole()
  {
    return _changeRole;
  }

  public void setChangeRole(boolean changeRole_)
  {
    _changeRole = changeRole_;
  }

  /**
   * Archive and delete are separate flags, and granting either one leaves the other as it was.
   */
  public boolean isArchive(){
	 return _archive;
  }
  
  public void setArchive(boolean archive_) {
	  _archive = archive_;
  }
}
