/*
 * Holds a site's primary locale, a sitewide flag and an array of LocaleSetting entries. The copy
 * constructor rebuilds the array with new LocaleSetting objects, but the getter and setter hand
 * over the array itself. Equality and hash compare the array element by element, so a copy equals
 * its original even though its entries are different objects.
 */
package com.torneno.suiteapi.portal;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;

/**
 * Locale settings for a site: the primary locale, whether it applies to every user, and the
 * locales the site offers.
 */
public class SiteLocaleSettings implements Serializable {
  Locale _primaryLocale;
  boolean _sitewideLocale;
  LocaleSetting[] _localeSettings;

  public SiteLocaleSettings() {
  }

  /**
   * The copy holds copies of the locale settings, so changing one leaves the other as it was.
   */
  public SiteLocaleSettings(SiteLocaleSettings siteLocaleSettings) {
    this._primaryLocale = siteLocaleSettings._primaryLocale;
    this._sitewideLocale = siteLocaleSettings._sitewideLocale;
    // A null array stays null in the copy.
    if (siteLocaleSettings._localeSettings != null) {
      this._localeSettings = new LocaleSetting[siteLocaleSettings._localeSettings.length];
      for (int i = 0; i < this._localeSettings.length; i++) {
        LocaleSetting s = siteLocaleSettings._localeSettings[i];
        // A null entry stays null at the same index, so the copy keeps the original length.
        this._localeSettings[i] = s == null ? null : new LocaleSetting(s);
      }
    }
  }

  public Locale getPrimaryLocale() {
    return _primaryLocale;
  }

  public void setPrimaryLocale(Locale primaryLocale_) {
    this._primaryLocale = primaryLocale_;
  }

  public boolean isSitewideLocale() {
    return _sitewideLocale;
  }

  public void setSitewideLocale(boolean sitewideLocale_) {
    this._sitewideLocale = sitewideLocale_;
  }

  /**
   * Returns the stored array itself, so a caller that changes its elements changes this object.
   */
  public LocaleSetting[] getLocaleSettings() {
    return _localeSettings;
  }

  /**
   * Stores the given array without copying it.
   */
  public void setLocaleSettings(LocaleSetting[] localeSettings_) {
    this._localeSettings = localeSettings_;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((_primaryLocale == null) ? 0 : _primaryLocale.hashCode());
    result = prime * result + (_sitewideLocale ? 1231 : 1237);
    // Uses each entry's hashCode, with 0 for a null entry, so equal arrays give equal hashes.
    result = prime * result + Arrays.hashCode(_localeSettings);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    SiteLocaleSettings other = (SiteLocaleSettings) obj;
    if (_primaryLocale == null) {
      if (other._primaryLocale != null) return false;
    } else if (!_primaryLocale.equals(other._primaryLocale)) return false;
    if (_sitewideLocale != other._sitewideLocale) return false;
    // Compares entries in order with LocaleSetting.equals. Arrays of the same entries in a
    // different order are not equal.
    return Arrays.equals(_localeSettings, other._localeSettings);
  }
}
