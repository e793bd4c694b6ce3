/*
 * Pairs one site locale with an enabled flag. SiteLocaleSettings uses the copy constructor to copy
 * its entries, and its array equality and hash depend on the equals and hashCode here.
 */
package com.torneno.suiteapi.portal;

import java.io.Serializable;
import java.util.Locale;

/**
 * One locale of the site and whether users may choose it.
 */
public class LocaleSetting implements Serializable {
  Locale _locale;
  boolean _enabled;

  public LocaleSetting() {
  }

  /**
   * Shares the Locale, which is immutable; a null argument throws NullPointerException.
   */
  public LocaleSetting(LocaleSetting localeSetting) {
    this._locale = localeSetting._locale;
    this._enabled = localeSetting._enabled;
  }

  public Locale getLocale() {
    return _locale;
  }

  public void setLocale(Locale locale_) {
    this._locale = locale_;
  }

  public boolean isEnabled() {
    return _enabled;
  }

  public void setEnabled(boolean enabled_) {
    this._enabled = enabled_;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((_locale == null) ? 0 : _locale.hashCode());
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    result = prime * result + (_enabled ? 1231 : 1237);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    // Compares exact classes, so an instance of a subclass never equals a LocaleSetting.
    if (getClass() != obj.getClass()) return false;
    LocaleSetting other = (LocaleSetting) obj;
    if (_locale == null) {
      if (other._locale != null) return false;
    } else if (!_locale.equals(other._locale)) return false;
    return _enabled == other._enabled;
  }
}
