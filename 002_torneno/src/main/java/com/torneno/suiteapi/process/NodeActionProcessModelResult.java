/*
 * Holds the outcome of a node action for one process model: the model id, whether the model is
 * visible, per-process results and the node UUIDs that were ignored. Visibility gates both the
 * lookup and toString. A model that is not visible answers no process lookups, and it prints its
 * ignored UUIDs instead of its actions.
 */
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.Preview;
import com.google.common.base.MoreObjects;

@Preview
public class NodeActionProcessModelResult {

  private Long processModelId;
  private boolean processModelVisible;
  private NodeActionProcessResult[] actions;
  private String[] ignoredNodeUuids;

  public Long getProcessModelId() {
    return processModelId;
  }

  public void setProcessModelId(Long processModelId) {
    this.processModelId = processModelId;
  }

  public boolean isProcessModelVisible() {
    return processModelVisible;
  }

  public void setProcessModelVisible(boolean processModelVisible) {
    this.processModelVisible = processModelVisible;
  }

  public NodeActionProcessResult[] getActions() {
    return actions;
  }

  public void setActions(NodeActionProcessResult[] actions) {
    this.actions = actions;
  }

  public String[] getIgnoredNodeUuids() {
    return ignoredNodeUuids;
  }

  public void setIgnoredNodeUuids(String[] ignoredNodeUuids) {
    this.ignoredNodeUuids = ignoredNodeUuids;
  }

  /**
   * Returns the first action whose process id equals the argument, and a null argument matches
   * only an action whose process id is null. It returns null when the model is not visible, when
   * actions is null, or when nothing matches.
   */
  public NodeActionProcessResult getNodeActionProcessResult(Long processId) {
    if (!processModelVisible) {
      return null;
    }
    if (actions != null) {
      for (NodeActionProcessResult check : actions) {
        if (processId == null) {
          if (check.getProcessId() == null) {
            return check;
          }
        } else {
          if (processId.equals(check.getProcessId())) {
            return check;
          }
        }
      }
    }
    return null;
  }

  public String toString() {
    MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);
    toStringHelper.add("processModelId", processModelId);
    toStringHelper.add("processModelVisible", processModelVisible);
    if (processModelVisible) {
      toStringHelper.add("actions", actions);
    } else {
      toStringHelper.add("ignoredNodeUuids", ignoredNodeUuids);
    }
    return toStringHelper.toString();
  }
}
