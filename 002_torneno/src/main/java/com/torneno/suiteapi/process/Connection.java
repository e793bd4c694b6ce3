package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.JSONCacheable;

import java.io.Serializable;
import java.util.HashSet;

/**
 * A flow from one process node to another (or an association with an annotation), identified on
 * the canvas by its gui id and by the gui id of the node it ends at. At runtime it carries the
 * status of the flow.
 */
public class Connection implements JSONCacheable, Serializable {
  /**
   * One set is shared by every instance, and getHiddenAttributes returns that same set, so an
   * addition shows in every Connection.
   */
  private static final HashSet _hiddenAttributes = new HashSet();

  private Long _guiId;
  private Long _endNodeGuiId;
  private Integer _status;

  public HashSet getHiddenAttributes() {
    return _hiddenAttributes;
  }

  public Long getGuiId() {
    return _guiId;
  }

  public void setGuiId(Long guiId_) {
    this._guiId = guiId_;
  }

  public Long getEndNodeGuiId() {
    return _endNodeGuiId;
  }

  public void setEndNodeGuiId(Long endNodeGuiId_) {
    this._endNodeGuiId = endNodeGuiId_;
  }

  public Integer getStatus() {
    return _status;
  }

  public void setStatus(Integer status_) {
    this._status = status_;
  }

  /**
   * Any of the three values may be null, and then it prints as "null".
   */
  public String toString() {
    return "CONNECTION={guiId=" + _guiId + " endNodeGuiId=" + _endNodeGuiId + " status=" + _status + "}";
  }
}
