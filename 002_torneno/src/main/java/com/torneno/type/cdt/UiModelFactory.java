package com.torneno.type.cdt;

import com.torneno.type.IsTypedValue;

/**
 * Makes the CDT objects of the record values nested in a CDT, and gives the CDT's JSON form.
 */
public interface UiModelFactory {

  /**
   * Returns the CDT of a nested record value as whatever model type the caller expects; the cast
   * is unchecked, so a wrong T fails only where the result is used.
   */
  <T> T create(IsTypedValue isTypedValue);

  /**
   * @return the JSON form of the CDT
   */
  <T> T toJsonObject();
}
