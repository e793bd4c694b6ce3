/*
 * Top-level result of a node action: the node UUIDs reported as invalid, plus one
 * NodeActionProcessModelResult per process model. Both lookups scan actionsPerProcessModel in
 * array order and return the first hit. They return null when the array is null or when nothing
 * matches.
 */
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.Preview;
import com.google.common.base.MoreObjects;

@Preview
public class NodeActionResult {

  private String[] invalidNodeUuids;
  private NodeActionProcessModelResult[] actionsPerProcessModel;

  public String[] getInvalidNodeUuids() {
    return invalidNodeUuids;
  }

  public void setInvalidNodeUuids(String[] invalidNodeUuids) {
    this.invalidNodeUuids = invalidNodeUuids;
  }

  public NodeActionProcessModelResult[] getActionsPerProcessModel() {
    return actionsPerProcessModel;
  }

  public void setActionsPerProcessModel(NodeActionProcessModelResult[] actionsPerProcessModel) {
    this.actionsPerProcessModel = actionsPerProcessModel;
  }

  /**
   * A null processModelId matches only an entry whose own id is null. Otherwise the comparison
   * uses equals, so Long ids compare by value rather than by identity.
   */
  public NodeActionProcessModelResult getNodeActionProcessModelResult(Long processModelId) {
    if (actionsPerProcessModel != null) {
      for (NodeActionProcessModelResult check : actionsPerProcessModel) {
        if (processModelId == null) {
          if (check.getProcessModelId() == null) {
            return check;
          }
        } else {
          if (processModelId.equals(check.getProcessModelId())) {
            return check;
          }
        }
      }
    }
    return null;
  }

  /**
   * Searches across all process models in order. A model that is not visible returns null from its
   * own lookup and is therefore passed over, even when it holds a matching action.
   */
  public NodeActionProcessResult getNodeActionProcessResult(Long processId) {
    if (actionsPerProcessModel != null) {
      for (NodeActionProcessModelResult check : actionsPerProcessModel) {
        NodeActionProcessResult result = check.getNodeActionProcessResult(processId);
        if (result != null) {
          return result;
        }
      }
    }
    return null;
  }

  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("invalidNodeUuids", invalidNodeUuids)
        .add("actionsPerProcessModel", actionsPerProcessModel)
        .toString();
  }
}
