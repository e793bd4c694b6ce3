package com.torneno.suiteapi.portal.portlets.miniwebsite;

import java.io.Serializable;
import java.util.Date;

/** @deprecated
 * 
 */
@Deprecated
public class MiniMetadata implements Serializable {
  
  /**
   * State codes. The state field, and the type argument of viewMini and promoteToDraft, take one
   * of these. Each is a separate object made by new Integer, so compare them with equals, not ==.
   */
  public static final Integer STATE_DRAFT = new Integer(0);
  public static final Integer STATE_SUBMISSION = new Integer(1);
  public static final Integer STATE_PUBLISHED = new Integer(2);
  public static final Integer STATE_NEW = new Integer(3);
  public static final Integer STATE_LOCKED = new Integer(4);
  
  /**
   * Both booleans default to false, and every reference field stays null until its setter runs.
   */
  private boolean versioned;
  
  private boolean approvalRequired;
  
  /**
   * Null until setState is called; it is meant to hold one of the STATE_ codes.
   */
  private Integer state;
  
  /**
   * Changed by returnSubmitted when a submission is sent back to draft.
   */
  private String lockedBy;
  
  private String versionId;
  
  private String filename;
  
  private String template;
  
  private Date timestamp;

  /**
   * @return Returns the approvalRequired.
   */
  public boolean isApprovalRequired() {
    return approvalRequired;
  }
  /**
   * @return Returns the filename.
   */
  public String getFilename() {
    return filename;
  }
  /**
   * @return Returns the lockedBy.
   */
  public String getLockedBy() {
    return lockedBy;
  }
  /**
   * @return Returns the state.
   */
  public Integer getState() {
    return state;
  }
  /**
   * @return Returns the template.
   */
  public String getTemplate() {
    return template;
  }
  /**
   * @return Returns the versioned.
   */
  public boolean isVersioned() {
    return versioned;
  }
  /**
   * @return Returns the versionId.
   */
  public String getVersionId() {
    return versionId;
  }
  /**
   * @param approvalRequired The approvalRequired to set.
   */
  public void setApprovalRequired(boolean approvalRequired) {
    this.approvalRequired = approvalRequired;
  }
  /**
   * @param filename The filename to set.
   */
  public void setFilename(String filename) {
    this.filename = filename;
  }
  /**
   * @param lockedBy The lockedBy to set.
   */
  public void setLockedBy(String lockedBy) {
    this.lockedBy = lockedBy;
  }
  /**
   * @param state The state to set.
   */
  public void setState(Integer state) {
    this.state = state;
  }
  /**
   * @param template The template to set.
   */
  public void setTemplate(String template) {
    this.template = template;
  }
  /**
   * @param versioned The versioned to set.
   */
  public void setVersioned(boolean versioned) {
    this.versioned = versioned;
  }
  /**
   * @param versionId The versionId to set.
   */
  public void setVersionId(String versionId) {
    this.versionId = versionId;
  }
  /**
   * @return Returns the timestamp.
   */
  public Date getTimestamp() {
    return timestamp;
  }
  /**
   * @param timestamp The timestamp to set.
   */
  public void setTimestamp(Date timestamp) {
    this.timestamp = timestamp;
  }
}
