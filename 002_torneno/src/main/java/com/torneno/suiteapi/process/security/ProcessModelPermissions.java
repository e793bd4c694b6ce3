/*
 * Holds twelve yes/no permission flags for a process model in a bean that implements Permissions.
 * The no-argument constructor leaves every flag false. The boolean constructor turns on every flag
 * through the setters when it is given true. Apart from that constructor, each is/set pair only
 * reads or writes its own field. The simulate pair is marked deprecated but is still stored like
 * the others.
 */
package com.torneno.suiteapi.process.security;

import com.torneno.process.security.Permissions;

public class ProcessModelPermissions implements Permissions
{
  /**
   * Java serialization checks this value when it reads a stored instance, and data written under
   * another value is rejected.
   */
  private static final long serialVersionUID = 1L;

  private boolean _editAndSave;
  private boolean _publish;
  private boolean _initiateProcess;
  private boolean _simulate;
  private boolean _delete;
  private boolean _archive;
  private boolean _addAttachment;
  private boolean _removeAttachment;
  private boolean _view;
  private boolean _viewReport;
  private boolean _changeRole;
  private boolean _overrideLock;

  /**
   * Gives the same result as passing false to the other constructor, with all twelve flags false.
   */
  public ProcessModelPermissions()
  {
    super();
  }

  /**
   * Given false, this returns at once and leaves every flag false. Given true, it calls all twelve
   * setters with true, so new ProcessModelPermissions(true).isPublish() and every other getter
   * return true.
   */
  public ProcessModelPermissions(boolean default_)
  {
    super();
    if (!default_)
    {
      return;
    }

    // This list has to name every field. A flag added to the class without a setter call here
    // would stay false even when default_ is true.
    setAddAttachment(true);
    setArchive(true);
    setChangeRole(true);
    setDelete(true);
    setEditAndSave(true);
    setInitiateProcess(true);
    setOverrideLock(true);
    setPublish(true);
    setRemoveAttachment(true);
    setSimulate(true);
    setView(true);
    setViewReport(true);
  }

  public boolean isAddAttachment()
  {
    return _addAttachment;
  }

  public void setAddAttachment(boolean addAttachment_)
  {
    _addAttachment = addAttachment_;
  }

  public boolean isArchive()
  {
    return _archive;
  }

  public void setArchive(boolean archive_)
  {
    _archive = archive_;
  }

  public boolean isChangeRole()
  {
    return _changeRole;
  }

  public void setChangeRole(boolean changeRole_)
  {
    _changeRole = changeRole_;
  }

  public boolean isDelete()
  {
    return _delete;
  }

  public void setDelete(boolean delete_)
  {
    _delete = delete_;
  }

  public boolean isEditAndSave()
  {
    return _editAndSave;
  }

  public void setEditAndSave(boolean editAndSave_)
  {
    _editAndSave = editAndSave_;
  }

  public boolean isInitiateProcess()
  {
    return _initiateProcess;
  }

  public void setInitiateProcess(boolean initiateProcess_)
  {
    _initiateProcess = initiateProcess_;
  }

  public boolean isPublish()
  {
    return _publish;
  }

  public void setPublish(boolean publish_)
  {
    _publish = publish_;
  }

  public boolean isRemoveAttachment()
  {
    return _removeAttachment;
  }

  public void setRemoveAttachment(boolean removeAttachment_)
  {
    _removeAttachment = removeAttachment_;
  }

  /**
   * This flag is deprecated but still kept and serialized. The granting constructor still sets it
   * to true.
   */
  @Deprecated
  public boolean isSimulate()
  {
    return _simulate;
  }

  @Deprecated
  public void setSimulate(boolean simulate_)
  {
    _simulate = simulate_;
  }

  public boolean isView()
  {
    return _view;
  }

  public void setView(boolean view_)
  {
    _view = view_;
  }

  public boolean isViewReport()
  {
    return _viewReport;
  }

  public void setViewReport(boolean viewReport_)
  {
    _viewReport = viewReport_;
  }

  /**
   * Overriding a lock is a separate flag from edit and save, so editing rights do not grant it.
   */
  public boolean isOverrideLock()
  {
    return _overrideLock;
  }

  public void setOverrideLock(boolean overrideLock_)
  {
    _overrideLock = overrideLock_;
  }
}
