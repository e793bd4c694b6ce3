package com.torneno.suiteapi.process;

import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.suiteapi.common.LocaleString;

/**
 * Design-time view of a task, tied to its process model by id, uuid and localized name.
 */
public class TaskDesignProperties {
  private String _uuid;
  private Long _processModelId;
  private LocaleString _friendlyName;
  private LocaleString _processModelName;
  private String processModelUuid;

  /**
   * Sort keys for lists of these properties; the values 0 to 3 are distinct and callers compare
   * them by value.
   */
  public static final Integer SORT_BY_NAME               = new Integer(0);
  public static final Integer SORT_BY_UUID               = new Integer(1);
  public static final Integer SORT_BY_PROCESS_MODEL_ID   = new Integer(2);
  public static final Integer SORT_BY_PROCESS_MODEL_NAME = new Integer(3);
  
  public TaskDesignProperties () {}

  /**
   * Returns the _friendlyName.
   * @return LocaleString
   */
  public LocaleString getFriendlyName () {
    return _friendlyName;
  }

  /**
   * Sets the _friendlyName.
   * @param friendlyName_ The _friendlyName to set
   */
  public void setFriendlyName (LocaleString friendlyName_) {
    _friendlyName = friendlyName_;
  }

  /**
   * Returns the _processModelId.
   * @return Long
   */
  public Long getProcessModelId () {
    return _processModelId;
  }

  /**
   * Sets the _processModelId.
   * @param processModelId_ The _processModelId to set
   */
  public void setProcessModelId (Long processModelId_) {
    _processModelId = processModelId_;
  }

  public String getProcessModelUuid() {
    return processModelUuid;
  }

  public void setProcessModelUuid(String processModelUuid) {
    this.processModelUuid = processModelUuid;
  }

  /**
   * Returns the _processModelName.
   * @return LocaleString
   */
  public LocaleString getProcessModelName () {
    return _processModelName;
  }

  /**
   * Sets the _processModelName.
   * @param processModelName_ The _processModelName to set
   */
  public void setProcessModelName (LocaleString processModelName_) {
    _processModelName = processModelName_;
  }

  /**
   * Returns the UUID of the task.
   * @return String representing the human-readable UUID
   */
  @ConvertWith(UuidParameterConverter.class)
  public String getUuid() {
    return _uuid;
  }

  /**
   * Sets the UUID of the task.
   * @param uuid_ a human-readable string representation of the UUID
   */
  public void setUuid(String uuid_) {
    _uuid = uuid_;
  }
} //end of TaskDesignProperties
