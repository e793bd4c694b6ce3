/*
 * Extends ProcessModelProperties with status, creator, default priority, timestamps, permissions,
 * target completion and favorite data for listing a process model. The two toXML methods write a
 * small fragment holding the id, name and description; the String form fills a new buffer through
 * the buffer form. The static getSortProperty turns a listing column name into an int sort code.
 * Accessors store values as given.
 */
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.XMLable;
import com.torneno.suiteapi.process.security.ProcessModelPermissions;

import org.apache.commons.lang.StringEscapeUtils;

public class ProcessModelSummary extends ProcessModelProperties implements XMLable {
  private String _statusName;
  private String _creator;
  private String _defaultProcessPriorityName;
  private java.sql.Timestamp _createdTime;
  private java.sql.Timestamp _lastModifiedTime;

  private ProcessModelPermissions _permissions;

  private Priority _priority;
  private boolean _mutablePriority;

  /**
   * Target completion starts from ProcessModel.DEFAULT_COMPLETION rather than null, so reading it
   * before any set returns that default.
   */
  private Float _targetCompletion = ProcessModel.DEFAULT_COMPLETION;

  // Name of the most recently published version of the process model
  private String _latestPublishedVersion;
  private boolean _favorite;

  public ProcessModelSummary() {
  }

  public String getLatestPublishedVersion() {
    return _latestPublishedVersion;
  }

  public void setLatestPublishedVersion(String version_) {
    _latestPublishedVersion = version_;
  }


  public boolean getMutablePriority() {
    return _mutablePriority;
  }

  public void setMutablePriority(boolean mutablePriority_) {
    _mutablePriority = mutablePriority_;
  }

  public Priority getPriority() {
    return _priority;
  }

  public void setPriority(Priority priority_) {
    _priority = priority_;
  }

  public java.sql.Timestamp getCreatedTime() {
    return _createdTime;
  }

  public void setCreatedTime(java.sql.Timestamp time_) {
    _createdTime = time_;
  }

  public String getDefaultProcessPriorityName() {
    return _defaultProcessPriorityName;
  }

  public void setDefaultProcessPriorityName(String processPriorityName_) {
    _defaultProcessPriorityName = processPriorityName_;
  }

  public java.sql.Timestamp getLastModifiedTime() {
    return _lastModifiedTime;
  }

  public void setLastModifiedTime(java.sql.Timestamp modifiedTime_) {
    _lastModifiedTime = modifiedTime_;
  }

  public String getStatusName() {
    return _statusName;
  }

  public void setStatusName(String name_) {
    _statusName = name_;
  }

  public String getCreator() {
    return _creator;
  }

  public void setCreator(String creator_) {
    _creator = creator_;
  }

  @Override
  public String toXML() {
    // 32 is only the starting capacity; the builder grows as the fragment is appended.
    StringBuilder buffer = new StringBuilder(32);
    toXML(buffer);
    return buffer.toString();
  }

  @Override
  public void toXML(StringBuilder buffer_) {
    // Appends to the caller's buffer without clearing it, so several summaries can be written in a
    // row; id 12, name "A&B", description "x" give <pm id="12">, <name>A&amp;B</name>,
    // <desc>x</desc> and </pm>, separated by newlines.
    buffer_.append("<pm id=\"");
    // A null id is written as 0, and any other id is written through intValue.
    buffer_.append(getId() != null ? getId().intValue() : 0);
    buffer_.append("\">\n<name>");
    // Name and description are escaped for XML; a null value is written as the text
    // "null".
    buffer_.append(StringEscapeUtils.escapeXml(getName()));
    buffer_.append("</name>\n<desc>");
    buffer_.append(StringEscapeUtils.escapeXml(getDescription()));
    buffer_.append("</desc>\n");
    buffer_.append("</pm>");
  }

  /**
   * Given the attribute corresponding to a {@link ProcessModelSummary}
   * bean property, returns the integer representing the property.
   */
  public static int getSortProperty(String attribute_) {
    // These codes are plain ints, separate from ProcessModelFolder's constants: "creator" gives 5
    // here but SORT_BY_CREATOR is 7 there.
    if ("name".equals(attribute_)) {
      return 0;
    }
    else if ("statusName".equals(attribute_)) {
      return 1;
    }
    else if ("defaultProcessPriorityName".equals(attribute_)) {
      return 2;
    }
    else if ("description".equals(attribute_)) {
      // "description" returns 0, the same code as "name".
      return 0;
    }
    else if ("runningProcessCount".equals(attribute_)) {
      return 3;
    }
    else if ("completedProcessCount".equals(attribute_)) {
      return 4;
    }
    else if ("creator".equals(attribute_)) {
      return 5;
    }
    else if ("createdTime".equals(attribute_)) {
      return 6;
    }
    else if ("lastModifiedTime".equals(attribute_)) {
      return 7;
    }
    else {
      // Unmatched names return 0, and so does null, since each equals is called on the literal.
      return 0;
    }
  }

  /**
   * @return the permission set of the model
   */
  public ProcessModelPermissions getPermissions() {
    return _permissions;
  }

  /**
   * @param permissions_ the permission set of the model
   */
  public void setPermissions(ProcessModelPermissions permissions_) {
    _permissions = permissions_;
  }

  public Float getTargetCompletion() {
    return _targetCompletion;
  }

  public void setTargetCompletion(Float targetCompletion_) {
    _targetCompletion = targetCompletion_;
  }

  public boolean getFavorite() {
    return _favorite;
  }

  public void setFavorite(boolean favorite_) {
    _favorite = favorite_;
  }
}
