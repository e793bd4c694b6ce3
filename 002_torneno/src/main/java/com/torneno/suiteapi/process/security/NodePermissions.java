/*
 * Holds a node's ten yes/no permission flags in a plain bean that implements Permissions. Each
 * flag is a private boolean with an is/set pair that only reads or overwrites that one field, so
 * no flag implies, clears or checks another. A new instance grants nothing, because Java starts
 * every boolean field at false. Callers must turn on each allowed action with its own setter.
 */
package com.torneno.suiteapi.process.security;

import com.torneno.process.security.Permissions;

public class NodePermissions implements Permissions
{
  /**
   * Java serialization checks this value when it reads an instance back, and it rejects data
   * written under a different value.
   */
  private static final long serialVersionUID = 1L;

  private boolean _view;
  /**
   * This flag is kept apart from _assignWithinPool, and setting one leaves the other unchanged, so
   * a caller that wants both must set both.
   */
  private boolean _assignToAnyone;
  private boolean _assignWithinPool;
  private boolean _reject;
  private boolean _override;
  private boolean _addAttachment;
  private boolean _removeAttachment;
  private boolean _complete;
  private boolean _changeRole;
  private boolean _modifyInFlight;

  /**
   * All ten flags stay at their Java default of false until a setter changes them.
   */
  public NodePermissions()
  {
    super();
  }

  public boolean isAssignToAnyone()
  {
    return _assignToAnyone;
  }

  public void setAssignToAnyone(boolean assignToAnyone_)
  {
    _assignToAnyone = assignToAnyone_;
  }

  public boolean isAssignWithinPool()
  {
    return _assignWithinPool;
  }

  public void setAssignWithinPool(boolean assignWithinPool_)
  {
    _assignWithinPool = assignWithinPool_;
  }

  public boolean isComplete()
  {
    return _complete;
  }

  public void setComplete(boolean complete_)
  {
    _complete = complete_;
  }

  public boolean isOverride()
  {
    return _override;
  }

  public void setOverride(boolean override_)
  {
    _override = override_;
  }

  public boolean isReject()
  {
    return _reject;
  }

  public void setReject(boolean reject_)
  {
    _reject = reject_;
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

  public boolean isRemoveAttachment()
  {
    return _removeAttachment;
  }

  public void setRemoveAttachment(boolean removeAttachment_)
  {
    _removeAttachment = removeAttachment_;
  }

  public boolean isView()
  {
    return _view;
  }

  public void setView(boolean view_)
  {
    _view = view_;
  }

  public boolean isModifyInFlight()
  {
    return _modifyInFlight;
  }

  /**
   * This setter only writes this node-level field. Any in-flight flag on another permission type
   * has to be set separately.
   */
  public void setModifyInFlight(boolean modifyInFlight_)
  {
    _modifyInFlight = modifyInFlight_;
  }
}
