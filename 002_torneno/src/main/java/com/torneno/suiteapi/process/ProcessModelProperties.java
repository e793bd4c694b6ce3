/*
 * Bean on Identity that adds a designer, a description and a process model version id, with a
 * toString that lists them alongside the inherited id and name.
 */
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.Identity;

public class ProcessModelProperties extends Identity {

  private String designer;

  public String getDesigner() {
    return designer;
  }

  public void setDesigner(String designer) {
    this.designer = designer;
  }

  private String _description = null;
  private String _processModelVersionId = null;

  public ProcessModelProperties() {
  }

  public String getDescription() {
    return _description;
  }

  public void setDescription(String description_) {
    _description = description_;
  }

  public String getProcessModelVersionId() {
    return _processModelVersionId;
  }

  public void setProcessModelVersionId(String processModelVersionId_) {
    _processModelVersionId = processModelVersionId_;
  }

  @Override
  public String toString() {
    // %s renders nulls as "null" and the text starts with a space, e.g. " id=3 name=Main desc=null
    // pmVerId=v2 designer=null".
    String msg = " id=%s name=%s desc=%s pmVerId=%s designer=%s";
    return String.format(msg, getId(), getName(), getDescription(), getProcessModelVersionId(), getDesigner());
  }
}
