/*
 * SiteTimeZoneSettings pairs a primary time zone with a sitewide flag, and equals and hashCode
 * compare both. The setter and the copy constructor both pass the zone through
 * ImmutableTimeZone.of before storing it, so the stored zone always goes through that call on
 * those paths.
 */
package com.torneno.suiteapi.portal;

import com.torneno.util.ImmutableTimeZone;

import java.io.Serializable;
import java.util.TimeZone;

public class SiteTimeZoneSettings implements Serializable {
  /**
   * The fields are package-private, so code in this package can assign the zone directly without
   * ImmutableTimeZone.of.
   */
  TimeZone _primaryTimeZone;
  boolean _sitewideTimeZone;

  public SiteTimeZoneSettings() {
  }

  /**
   * Reads the source's fields directly, so a null source throws NullPointerException, and its zone
   * goes through ImmutableTimeZone.of just as in the setter.
   */
  public SiteTimeZoneSettings(SiteTimeZoneSettings siteTimeZoneSettings){
    this._primaryTimeZone = ImmutableTimeZone.of(siteTimeZoneSettings._primaryTimeZone);
    this._sitewideTimeZone = siteTimeZoneSettings._sitewideTimeZone;
  }

  public TimeZone getPrimaryTimeZone() {
    return _primaryTimeZone;
  }

  public void setPrimaryTimeZone(TimeZone primaryTimeZone_) {
    this._primaryTimeZone = ImmutableTimeZone.of(primaryTimeZone_);
  }

  public boolean isSitewideTimeZone() {
    return _sitewideTimeZone;
  }

  public void setSitewideTimeZone(boolean sitewideTimeZone_) {
    this._sitewideTimeZone = sitewideTimeZone_;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Equality and hashing rest on the stored zone's own equals and hashCode, with a null zone
    // hashing to 0.
    result = prime * result + ((_primaryTimeZone == null) ? 0
        : _primaryTimeZone.hashCode());
    result = prime * result + (_sitewideTimeZone ? 1231 : 1237);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    SiteTimeZoneSettings other = (SiteTimeZoneSettings) obj;
    if (_primaryTimeZone == null) {
      if (other._primaryTimeZone != null) return false;
    } else if (!_primaryTimeZone.equals(other._primaryTimeZone)) return false;
    if (_sitewideTimeZone != other._sitewideTimeZone) return false;
    return true;
  }
}
