/*
 * Holds a task's description, display name, priority and UUID on top of the identity fields
 * inherited from the parent, and can be serialized.
 */
package com.torneno.suiteapi.process;

import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.suiteapi.common.Identity;

import java.io.Serializable;

public class TaskProperties extends Identity implements Serializable {
  private String _description = null;
  private String _displayName = null;
  private Priority _priority = null;
  /**
   * getUuid and setUuid are overridden to read and write this field, so calls through this class
   * use it rather than the parent's UUID.
   */
  private String _uuid = null;

  public String getDescription() {
    return _description;
  }

  public void setDescription(String description_) {
    this._description = description_;
  }

  public String getDisplayName() {
    return _displayName;
  }

  public void setDisplayName(String displayName_) {
    this._displayName = displayName_;
  }

  public Priority getPriority() {
    return _priority;
  }

  public void setPriority(Priority priority_) {
    this._priority = priority_;
  }

  /**
   * Null fields print as the word null; priority and UUID are left out of the text.
   */
  public String toString() {
    return " id=" + getId() + " name=" + getName() + " desc=" + getDescription()
        + " displayName=" + getDisplayName();
  } //end of toString()

  @Override
  @ConvertWith(UuidParameterConverter.class)
  public String getUuid() {
    return _uuid;
  }

  @Override
  public void setUuid(String uuid) {
    this._uuid = uuid;
  }
} //end of TaskProperties
