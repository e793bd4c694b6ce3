/*
 * Holds fourteen application-wide yes/no permission flags in a bean that implements Permissions.
 * Each flag is a private boolean read by an is method and overwritten by a set method. The class
 * does no cross-checking, so granting one flag, for example creating a process model, never turns
 * on a related one such as access to the designer. A new instance starts with every flag false,
 * because that is the Java default for boolean fields.
 */
package com.torneno.suiteapi.process.security;

import com.torneno.process.security.Permissions;

public class ProcessApplicationPermissions implements Permissions
{
  /**
   * Java serialization compares this value on deserialization, and a stream written under another
   * value is rejected.
   */
  private static final long serialVersionUID = 1L;

  private boolean _registerActivityClass;
  private boolean _registerPalette;
  private boolean _createProcessModel;
  private boolean _editSecurityMap;
  private boolean _accessProcessDesigner;
  /**
   * Viewing models and viewing processes are two independent flags. Setting one has no effect on
   * what the other returns.
   */
  private boolean _viewProcessModels;
  private boolean _viewProcesses;
  private boolean _viewAnalytics;
  /**
   * This class has an unarchive flag but no archive flag.
   */
  private boolean _unarchiveProcess;
  private boolean _changeRole;
  private boolean _registerPriority;
  private boolean _updateUsernames;
  private boolean _setPaths;
  private boolean _registerExceptionType;




  /**
   * Leaves all fourteen flags false until they are set one by one.
   */
  public ProcessApplicationPermissions()
  {
    super();
  }

  public boolean isRegisterExceptionType() {
      return _registerExceptionType;
  }

  public void setRegisterExceptionType(boolean registerExceptionType) {
      this._registerExceptionType = registerExceptionType;
  }

  public boolean isAccessProcessDesigner()
  {
    return _accessProcessDesigner;
  }

  public void setAccessProcessDesigner(boolean accessProcessDesigner_)
  {
    _accessProcessDesigner = accessProcessDesigner_;
  }

  public boolean isCreateProcessModel()
  {
    return _createProcessModel;
  }

  public void setCreateProcessModel(boolean createProcessModel_)
  {
    _createProcessModel = createProcessModel_;
  }

  public boolean isEditSecurityMap()
  {
    return _editSecurityMap;
  }

  public void setEditSecurityMap(boolean editSecurityMap_)
  {
    _editSecurityMap = editSecurityMap_;
  }

  public boolean isRegisterActivityClass()
  {
    return _registerActivityClass;
  }

  /**
   * The parameter's name lacks the word Class, but it still writes _registerActivityClass, which
   * isRegisterActivityClass returns.
   */
  public void setRegisterActivityClass(boolean registerActivity_)
  {
    _registerActivityClass = registerActivity_;
  }

  public boolean isRegisterPalette()
  {
    return _registerPalette;
  }

  public void setRegisterPalette(boolean registerPalette_)
  {
    _registerPalette = registerPalette_;
  }

  public boolean isViewAnalytics()
  {
    return _viewAnalytics;
  }

  public void setViewAnalytics(boolean viewAnalytics_)
  {
    _viewAnalytics = viewAnalytics_;
  }

  public boolean isViewProcesses()
  {
    return _viewProcesses;
  }

  public void setViewProcesses(boolean viewProcesses_)
  {
    _viewProcesses = viewProcesses_;
  }

  public boolean isViewProcessModels()
  {
    return _viewProcessModels;
  }

  public void setViewProcessModels(boolean viewProcessModels_)
  {
    _viewProcessModels = viewProcessModels_;
  }

  public boolean isUnarchiveProcess()
  {
    return _unarchiveProcess;
  }

  public void setUnarchiveProcess(boolean unarchiveProcess_)
  {
    _unarchiveProcess = unarchiveProcess_;
  }

  public boolean isChangeRole()
  {
    return _changeRole;
  }

  public void setChangeRole(boolean changeRole_)
  {
    _changeRole = changeRole_;
  }

  public boolean isRegisterPriority() {
    return _registerPriority;
  }

  public void setRegisterPriority(boolean registerPriority_) {
    _registerPriority = registerPriority_;
  }

  /**
   * These accessors follow the JavaBeans is/set pattern for a property named setPaths, which is
   * why the setter's name is setSetPaths.
   */
  public boolean isSetPaths() {
    return _setPaths;
  }

  public void setSetPaths(boolean setPaths_) {
    _setPaths = setPaths_;
  }

  /**
   * This flag is stored and returned as is, and nothing here acts on usernames.
   */
  public boolean isUpdateUsernames() {
    return _updateUsernames;
  }

  public void setUpdateUsernames(boolean updateUsernames_) {
    _updateUsernames = updateUsernames_;
  }
}
