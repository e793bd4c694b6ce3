package com.torneno.suiteapi.portal.portlets.miniwebsite;

import java.io.Serializable;

/**  @deprecated  */
@Deprecated
public class FileChange implements Serializable {
  
  /**
   * Returned by publishSubmitted and promoteToDraft to carry the old and new names. Both fields
   * stay null until their setters run.
   */
  private String newFilename;
  private String oldFilename;
  
  
  /**
   * @return Returns the newFilename.
   */
  public String getNewFilename() {
    return newFilename;
  }
  /**
   * @return Returns the oldFilename.
   */
  public String getOldFilename() {
    return oldFilename;
  }
  /**
   * @param newFilename The newFilename to set.
   */
  public void setNewFilename(String newFilename) {
    this.newFilename = newFilename;
  }
  /**
   * @param oldFilename The oldFilename to set.
   */
  public void setOldFilename(String oldFilename) {
    this.oldFilename = oldFilename;
  }
}
