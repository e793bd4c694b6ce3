/*
 * Plain serializable holder for an action's four strings: action UUID, process model UUID, display
 * label and description. The setters store whatever they get, including null, with no checks.
 * ApplicationAction keeps one of these as its storage and copies into a fresh one when asked for a
 * bean.
 */
package com.torneno.suiteapi.applications;

import java.io.Serializable;

public class ApplicationActionBean implements Serializable {

  private String actionUuid;

  private String processModelUuid;

  private String displayLabel;

  private String description;

  public String getActionUuid() {
    return actionUuid;
  }

  public void setActionUuid(String actionUuid) {
    this.actionUuid = actionUuid;
  }

  public String getDisplayLabel() {
    return displayLabel;
  }

  public void setDisplayLabel(String displayLabel) {
    this.displayLabel = displayLabel;
  }

  public String getProcessModelUuid() {
    return processModelUuid;
  }

  public void setProcessModelUuid(String processModelUuid) {
    this.processModelUuid = processModelUuid;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

}
