/*
 * Holds eleven yes/no permission flags for a running process in a bean that implements
 * Permissions. Each is/set pair only reads or overwrites its own boolean, and the class never
 * checks or links flags against each other. A new instance starts with every flag false, because
 * that is the Java default for boolean fields.
 */
package com.torneno.suiteapi.process.security;

import com.torneno.process.security.Permissions;

public class ProcessPermissions implements Permissions
{
  /**
   * Java serialization compares this explicit value on deserialization. Changing it makes
   * previously written instances unreadable.
   */
  private static final long serialVersionUID = 682419321721014910L;

  private boolean _modifyInFlight;
  private boolean _updateVariables;
  private boolean _stopAndPause;
  private boolean _delete;
  private boolean _addAttachment;
  private boolean _removeAttachment;
  private boolean _viewStatus;
  private boolean _viewReport;
  private boolean _viewNodeReport;
  private boolean _changeRole;
  private boolean _archive;


  /**
   * Every flag stays false until its setter is called.
   */
  public ProcessPermissions()
  {
    super();
  }

  public boolean isAddAttachment()
  {
    return _addAttachment;
  }

  public void setAddAttachment(boolean addAttachment_)
  {
    _addAttachment = addAttachment_;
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

  public boolean isRemoveAttachment()
  {
    return _removeAttachment;
  }

  public void setRemoveAttachment(boolean removeAttachment_)
  {
    _removeAttachment = removeAttachment_;
  }

  public boolean isViewReport()
  {
    return _viewReport;
  }

  /**
   * Despite the parameter's name, this writes only _viewReport. Viewing status and viewing node
   * reports have their own flags and setters.
   */
  public void setViewReport(boolean view_)
  {
    _viewReport = view_;
  }

  public boolean isModifyInFlight()
  {
    return _modifyInFlight;
  }

  /**
   * The parameter's name does not match, but the value goes into _modifyInFlight, which
   * isModifyInFlight returns.
   */
  public void setModifyInFlight(boolean write_)
  {
    _modifyInFlight = write_;
  }

  /**
   * Stopping and pausing share this one flag, so neither can be granted without the other.
   */
  public boolean isStopAndPause() {
    return _stopAndPause;
  }

  public void setStopAndPause(boolean stopAndPause_) {
    _stopAndPause = stopAndPause_;
  }

  public boolean isViewNodeReport() {
    return _viewNodeReport;
  }

  public void setViewNodeReport(boolean viewNodeReport_) {
    _viewNodeReport = viewNodeReport_;
  }

  public boolean isViewStatus() {
    return _viewStatus;
  }

  public void setViewStatus(boolean viewStatus_) {
    _viewStatus = viewStatus_;
  }

  public boolean isArchive() {
    return _archive;
  }

  public void setArchive(boolean archive_) {
		_archive = archive_;
	}

  /**
   * Updating variables is separate from _modifyInFlight, and setting one leaves the other
   * unchanged.
   */
  public boolean isUpdateVariables() {
    return _updateVariables;
  }

  public void setUpdateVariables(boolean updateVariables_) {
    _updateVariables = updateVariables_;
  }
}
