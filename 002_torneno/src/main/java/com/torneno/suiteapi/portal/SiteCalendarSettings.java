/*
 * SiteCalendarSettings is a value object pairing a primary calendar id with a sitewide flag, with
 * a copy constructor and value-based equals and hashCode.
 */
package com.torneno.suiteapi.portal;

import java.io.Serializable;

public class SiteCalendarSettings implements Serializable{

  private String primaryCalendarID;
  private boolean sitewideCalendar;
  
  public SiteCalendarSettings(){
    
  }
  
  /**
   * Copies both fields from the source, which must not be null, since its getters are called
   * directly.
   */
  public SiteCalendarSettings(SiteCalendarSettings siteCalendarSettings){
    this.primaryCalendarID = siteCalendarSettings.getPrimaryCalendarID();
    this.sitewideCalendar = siteCalendarSettings.isSitewideCalendar();
  }
  
  public boolean isSitewideCalendar() {
    return sitewideCalendar;
  }
  
  public void setSitewideCalendar(boolean sitewideCalendar) {
    this.sitewideCalendar = sitewideCalendar;
  }
  
  public String getPrimaryCalendarID() {
    return primaryCalendarID;
  }
  
  public void setPrimaryCalendarID(String primaryCalendarID) {
    this.primaryCalendarID = primaryCalendarID;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((primaryCalendarID == null) ? 0 : primaryCalendarID.hashCode());
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    result = prime * result + (sitewideCalendar ? 1231 : 1237);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    // Compares exact classes, so an instance of a subclass never equals an instance of this class.
    if (getClass() != obj.getClass()) return false;
    SiteCalendarSettings other = (SiteCalendarSettings) obj;
    if (primaryCalendarID == null) {
      if (other.primaryCalendarID != null) return false;
    } else if (!primaryCalendarID.equals(other.primaryCalendarID)) return false;
    if (sitewideCalendar != other.sitewideCalendar) return false;
    return true;
  }

}
